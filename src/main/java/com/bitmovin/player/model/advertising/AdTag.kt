/*
 * Plain class, not a data class, so its equality is by reference.
 */
package com.bitmovin.player.model.advertising

class AdTag(
        val url: String,
        val type: AdTagType
)
