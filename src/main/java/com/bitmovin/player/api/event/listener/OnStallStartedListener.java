package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallStartedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link StallStartedEvent}.
 */
public interface OnStallStartedListener extends EventListener<StallStartedEvent> {
    void onStallStarted(StallStartedEvent stallStartedEvent);
}
