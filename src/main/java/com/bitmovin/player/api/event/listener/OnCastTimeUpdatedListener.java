package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastTimeUpdatedEvent}.
 */
public interface OnCastTimeUpdatedListener extends EventListener<CastTimeUpdatedEvent> {
    void onCastTimeUpdated(CastTimeUpdatedEvent castTimeUpdatedEvent);
}
