package com.bitmovin.player.api.event.data

import com.bitmovin.player.model.advertising.Ad

abstract class AdEvent(
    /**
     * The [Ad] for which this event was fired.
     */
    val ad: Ad? = null
) : BitmovinPlayerEvent()
