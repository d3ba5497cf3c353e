package com.bitmovin.player.api.event;

import com.bitmovin.player.api.event.listener.EventListener;

/**
 * Registers and unregisters listeners for player events.
 */
public interface EventHandler {
    /**
     * Adds the event listener
     *
     * @param eventListener the listener to be added
     */
    void addEventListener(EventListener eventListener);

    /**
     * Removes the event listener from the listener queue
     *
     * @param eventListener the listener to be removed
     */
    void removeEventListener(EventListener eventListener);
}
