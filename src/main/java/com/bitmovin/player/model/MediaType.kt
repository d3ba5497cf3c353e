/*
 * Two-value enum that tells video media from audio media.
 */
package com.bitmovin.player.model

enum class MediaType {
    VIDEO,
    AUDIO
}
