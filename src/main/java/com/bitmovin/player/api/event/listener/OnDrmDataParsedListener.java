package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DrmDataParsedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link DrmDataParsedEvent}.
 */
public interface OnDrmDataParsedListener extends EventListener<DrmDataParsedEvent> {
    void onDrmDataParsed(DrmDataParsedEvent drmDataParsedEvent);
}
