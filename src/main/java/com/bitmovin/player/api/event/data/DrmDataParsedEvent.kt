package com.bitmovin.player.api.event.data

import com.bitmovin.player.model.drm.DrmData

/**
 * Event that is emitted when the DRM data is parsed.
 */
class DrmDataParsedEvent(
    /**
     * Data of the parsed DRM information.
     */
    val data: DrmData
) : BitmovinPlayerEvent()
