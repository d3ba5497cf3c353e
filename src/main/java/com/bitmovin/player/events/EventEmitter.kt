/*
 * Defines the emitter contract used by player components, which is both an EventBus and a
 * Lifecycle. Its default methods adapt typed EventListener objects by extracting their metadata.
 * They then hand the action, widened to accept any BitmovinPlayerEvent, to the bus's generic
 * registration methods.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.extractMetadata
import com.bitmovin.player.lifecycle.Lifecycle
import com.bitmovin.player.events.EventBus

import kotlin.reflect.KClass

interface EventEmitter : EventBus, Lifecycle {
    fun <E : BitmovinPlayerEvent> emit(event: E)

    fun <E : BitmovinPlayerEvent> addListener(listener: EventListener<E>) {
        listener.extractMetadata().run {
            // The cast to a handler of any BitmovinPlayerEvent is unchecked, so the action's real
            // parameter type is never verified at this point.
            on(eventType, action as (BitmovinPlayerEvent) -> Unit)
        }
    }
    fun addEventFilter(filter: (KClass<out BitmovinPlayerEvent>) -> Boolean)
    fun <E : BitmovinPlayerEvent> removeListener(listener: EventListener<E>) {
        listener.extractMetadata().run {
            // Removal is keyed on the event type and action that extractMetadata yields for this
            // listener.
            off(eventType, action as (BitmovinPlayerEvent) -> Unit)
        }
    }
    fun removeEventFilter(filter: (KClass<out BitmovinPlayerEvent>) -> Boolean)

    /**
     * Registers the action of the listener for the listener's event type.
     *
     * @param listener the listener to add
     * @param E the type of event to listen for
     */
    fun <E : BitmovinPlayerEvent> addOneTimeListener(listener: EventListener<E>) {
        listener.extractMetadata().run {
            addOneTimeListenerForType(eventType, action as (BitmovinPlayerEvent) -> Unit)
        }
    }
    fun <E : BitmovinPlayerEvent> addOneTimeListenerForType(
        eventType: KClass<E>,
        eventHandler: (E) -> Unit
    )
}

/**
 * Registers the action for the event type it takes, e.g. `eventBus.on(this::onSourceLoad)`.
 */
internal inline fun <reified E : BitmovinPlayerEvent> EventBus.on(noinline action: (E) -> Unit) {
    on(E::class, action)
}
