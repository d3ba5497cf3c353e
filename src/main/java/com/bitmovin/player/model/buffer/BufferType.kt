package com.bitmovin.player.model.buffer

/**
 * Selects which side of the playback position a BufferLevel measures.
 */
enum class BufferType {
    /**
     * The duration of the media after the current playback position that is currently buffered.
     */
    FORWARD_DURATION,
    /**
     * The duration of the media that is buffered starting from the position when the last segment for this media type was
     * downloaded up to the end of media downloaded from the same or later position.
     */
    BACKWARD_DURATION
}
