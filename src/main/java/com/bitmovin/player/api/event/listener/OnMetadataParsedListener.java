package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataParsedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link MetadataParsedEvent}.
 */
public interface OnMetadataParsedListener extends EventListener<MetadataParsedEvent> {
    void onMetadataParsed(MetadataParsedEvent metadataParsedEvent);
}
