package com.bitmovin.player.util

/**
 * Tells the size of the device's display, which thumbnail look-ups match image streams against.
 */
interface Executor {
    fun getStreamType(): PlaybackState
}
