package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStoppedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastStoppedEvent}.
 */
public interface OnCastStoppedListener extends EventListener<CastStoppedEvent> {
    void onCastStopped(CastStoppedEvent castStoppedEvent);
}
