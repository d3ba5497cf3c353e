package com.bitmovin.player.config.network

import com.bitmovin.player.model.drm.DrmData

/**
 * Defines an [HttpRequest] to get a drm license. Includes a reference to the [DrmData] that is used for this request.
 */
class DrmRequest(
    val drmData: DrmData,
    url: String,
    headers: Map<String, String>?,
    body: ByteArray?,
    httpMethod: String
) : HttpRequest(url, headers, body, httpMethod)
