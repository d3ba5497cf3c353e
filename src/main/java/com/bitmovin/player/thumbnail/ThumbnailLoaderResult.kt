/*
 * Holds the outcome of a thumbnail load: either the loaded bytes or a warning event that says why
 * loading failed.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.data.WarningEvent

internal sealed class ThumbnailLoaderResult {
    class Success(val data: ByteArray) : ThumbnailLoaderResult() {
        /**
         * Compares byte contents rather than array identity, so two loads of identical bytes are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Success

            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            return data.contentHashCode()
        }

        override fun toString(): String {
            return "Success(data=${data.contentToString()})"
        }
    }

    data class Failure(val warning: WarningEvent) : ThumbnailLoaderResult()
}
