package com.bitmovin.player.api.event.listener

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

/**
 * Provides meta-information about a given registered event listener.
 */
data class EventListenerMetadata<E : BitmovinPlayerEvent>(
    val eventType: KClass<E>,
    val action: (E) -> Unit
)
