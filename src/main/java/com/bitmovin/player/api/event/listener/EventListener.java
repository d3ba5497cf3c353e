package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Common type of the listeners of player events; each sub-interface receives one event type.
 */
public interface EventListener<E extends BitmovinPlayerEvent> {
}
