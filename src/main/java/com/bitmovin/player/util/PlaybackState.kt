package com.bitmovin.player.util

/**
 * A picture size in pixels, as image streams and thumbnail tiles give it.
 */
data class PlaybackState(val width: Int, val height: Int)
