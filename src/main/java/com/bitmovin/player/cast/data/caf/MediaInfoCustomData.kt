package com.bitmovin.player.cast.data.caf

/**
 * Provides custom data associated with a media item which the player needs to have available at casting time.
 */
internal data class MediaInfoCustomData(
    val drm: CafDrmConfig?,
    val metadata: Map<String, String>?,
    val options: CafSourceOptions
)
