package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakStartedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdBreakStartedEvent}.
 */
public interface OnAdBreakStartedListener extends EventListener<AdBreakStartedEvent> {
    void onAdBreakStarted(AdBreakStartedEvent adBreakStartedEvent);
}
