package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdStartedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdStartedEvent}.
 */
public interface OnAdStartedListener extends EventListener<AdStartedEvent> {
    void onAdStarted(AdStartedEvent adStartedEvent);
}
