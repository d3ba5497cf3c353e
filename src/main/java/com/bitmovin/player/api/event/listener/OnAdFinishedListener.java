package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdFinishedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdFinishedEvent}.
 */
public interface OnAdFinishedListener extends EventListener<AdFinishedEvent> {
    void onAdFinished(AdFinishedEvent adFinishedEvent);
}
