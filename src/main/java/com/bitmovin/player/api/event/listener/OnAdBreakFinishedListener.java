package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdBreakFinishedEvent}.
 */
public interface OnAdBreakFinishedListener extends EventListener<AdBreakFinishedEvent> {
    void onAdBreakFinished(AdBreakFinishedEvent adBreakFinishedEvent);
}
