package com.bitmovin.player.cast.data.caf

/**
 * Defines selected network credentials for a CAF source.
 */
internal data class CafSourceOptions(
    val withCredentials: Boolean,
    val manifestWithCredentials: Boolean
)
