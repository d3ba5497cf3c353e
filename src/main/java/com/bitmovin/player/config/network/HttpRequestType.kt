/*
 * Labels each kind of HTTP request the player makes with a slash-separated category path, which
 * toString returns instead of the constant name, so MANIFEST_HLS_MASTER prints as
 * manifest/hls/master.
 */
package com.bitmovin.player.config.network

enum class HttpRequestType(private val type: String) {
    DRM_LICENSE_WIDEVINE("drm/license/widevine"),
    MEDIA_THUMBNAILS("media/thumbnails"),

    MANIFEST_DASH("manifest/dash"),
    MANIFEST_HLS_MASTER("manifest/hls/master"),
    MANIFEST_HLS_VARIANT("manifest/hls/variant"),
    MANIFEST_SMOOTH("manifest/smooth"),

    MEDIA_AUDIO("media/audio"),
    MEDIA_SUBTITLES("media/subtitles"),
    MEDIA_VIDEO("media/video"),
    MEDIA_PROGRESSIVE("media/progressive"),

    KEY_HLS_AES("key/hls/aes"),

    UNKNOWN("unknown");

    override fun toString(): String = type
}
