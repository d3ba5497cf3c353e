package com.bitmovin.player.api.event.data

import com.bitmovin.player.analytics.ImpressionData

/**
 * [ImpressionEvent] carries the impression [data].
 */
data class ImpressionEvent internal constructor(
    val data: ImpressionData
) : BitmovinPlayerEvent()
