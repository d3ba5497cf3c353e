package com.bitmovin.player.model.advertising

/**
 * The format of the document an [AdTag] points at.
 */
enum class AdTagType {
    VAST,
    VMAP,
    UNKNOWN
}
