package com.bitmovin.player.config.media

/**
 * The point of the timeline that a start offset is measured from.
 */
enum class TimelineReferencePoint {
    START,
    END
}
