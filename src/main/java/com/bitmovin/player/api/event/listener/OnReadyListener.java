package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ReadyEvent;

/**
 * Interface definition for a callback to be invoked on each {@link ReadyEvent}.
 */
public interface OnReadyListener extends EventListener<ReadyEvent> {
    void onReady(ReadyEvent readyEvent);
}
