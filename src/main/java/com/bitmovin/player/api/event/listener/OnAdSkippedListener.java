package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdSkippedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdSkippedEvent}.
 */
public interface OnAdSkippedListener extends EventListener<AdSkippedEvent> {
    void onAdSkipped(AdSkippedEvent adSkippedEvent);
}
