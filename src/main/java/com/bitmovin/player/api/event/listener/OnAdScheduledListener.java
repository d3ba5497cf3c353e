package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdScheduledEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdScheduledEvent}.
 */
public interface OnAdScheduledListener extends EventListener<AdScheduledEvent> {
    void onAdScheduled(AdScheduledEvent adScheduledEvent);
}
