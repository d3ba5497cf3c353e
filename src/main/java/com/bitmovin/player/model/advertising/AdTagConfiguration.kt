/*
 * Adds an optional primary AdTag and a fallback AdTag array to AdConfiguration.
 */
package com.bitmovin.player.model.advertising

interface AdTagConfiguration: AdConfiguration {
    val tag: AdTag?
    val fallbackTags: Array<AdTag>?
}
