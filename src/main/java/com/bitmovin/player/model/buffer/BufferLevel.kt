package com.bitmovin.player.model.buffer

import com.bitmovin.player.model.MediaType

/**
 * The current and target buffer length.
 */
class BufferLevel(
        /**
         * The duration of buffered media at the current playback position.
         */
        var level: Double = -1.0,
        /**
         * The target level that is currently buffered.
         */
        var targetLevel: Double = -1.0,
        /**
         * The [MediaType] this buffer level is about.
         */
        var media: MediaType,
        /**
         * The [BufferType] that this buffer level is about.
         */
        var type: BufferType
) {
    /**
     * A level of -1.0 in both fields marks a value that has not been measured yet.
     */
    companion object {

        @JvmStatic
        fun createUnsetBufferLevel(media: MediaType, type: BufferType): BufferLevel {
            // Relies on the -1.0 defaults for level and targetLevel, so callers only give media
            // and type.
            return BufferLevel(media = media, type = type)
        }
    }
}
