/*
 * Combines an ad break with its IMA tag configuration and adds a nullable current fallback index.
 */
package com.bitmovin.player.model.advertising.ima

import com.bitmovin.player.model.advertising.AdBreak

interface ImaAdBreak : AdBreak, ImaAdBreakConfiguration {
    val currentFallbackIndex: Int?
}
