package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastStartedEvent}.
 */
public interface OnCastStartedListener extends EventListener<CastStartedEvent> {
    void onCastStarted(CastStartedEvent castStartedEvent);
}
