/*
 * Holds the DRM settings for a CAF source, with an optional map of request headers.
 */
package com.bitmovin.player.cast.data.caf

import com.bitmovin.player.DrmType

internal data class CafDrmConfig(
    val protectionSystem: DrmType,
    val licenseUrl: String,
    val headers: Map<String, String>?,
    val withCredentials: Boolean
)
