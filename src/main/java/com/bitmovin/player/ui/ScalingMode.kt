package com.bitmovin.player.ui

/**
 * The scaling modes for the player view
 */
enum class ScalingMode {
    /**
     * The scaling mode in which the video is scaled up or down so that it fits into the player's view
     */
    Fit,
    /**
     * The scaling mode in which the video is stretched to fill the whole player's view
     */
    Stretch,
    /**
     * The scaling mode in which the video is scaled to occupy the maximum space of the player's view
     */
    Zoom
}
