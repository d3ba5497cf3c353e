package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastAvailableEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastAvailableEvent}.
 */
public interface OnCastAvailableListener extends EventListener<CastAvailableEvent> {
    void onCastAvailable(CastAvailableEvent castAvailableEvent);
}
