package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallEndedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link StallEndedEvent}.
 */
public interface OnStallEndedListener extends EventListener<StallEndedEvent> {
    void onStallEnded(StallEndedEvent stallEndedEvent);
}
