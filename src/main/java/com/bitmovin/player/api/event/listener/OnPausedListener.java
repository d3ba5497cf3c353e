package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PausedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PausedEvent}.
 */
public interface OnPausedListener extends EventListener<PausedEvent> {
    void onPaused(PausedEvent pausedEvent);
}
