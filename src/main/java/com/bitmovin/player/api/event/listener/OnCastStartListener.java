package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastStartEvent}.
 */
public interface OnCastStartListener extends EventListener<CastStartEvent> {
    void onCastStart(CastStartEvent castStartEvent);
}
