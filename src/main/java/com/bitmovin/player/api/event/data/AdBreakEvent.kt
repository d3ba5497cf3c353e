package com.bitmovin.player.api.event.data

import com.bitmovin.player.model.advertising.AdBreak

abstract class AdBreakEvent(
    /**
     * The [AdBreak] to which this event belongs.
     */
    val adBreak: AdBreak? = null
) : BitmovinPlayerEvent()
