package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.media.SourceItem

/**
 * [SourceLoadEvent] is triggered when the platform starts to load a source.
 */
data class SourceLoadEvent internal constructor(
    /**
     * The media source item of the source object to be loaded.
     */
    val source: SourceItem
) : BitmovinPlayerEvent()
