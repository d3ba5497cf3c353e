/*
 * A single-method callback that receives one event of type E, a BitmovinPlayerEvent subtype.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public interface EventHandler2<E extends BitmovinPlayerEvent> {
    void onEvent(E event);
}
