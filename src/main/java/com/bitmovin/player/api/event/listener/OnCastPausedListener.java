package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPausedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastPausedEvent}.
 */
public interface OnCastPausedListener extends EventListener<CastPausedEvent> {
    void onCastPaused(CastPausedEvent castPausedEvent);
}
