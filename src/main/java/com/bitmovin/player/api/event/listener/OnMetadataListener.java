package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataEvent;

/**
 * Interface definition for a callback to be invoked on each {@link MetadataEvent}.
 */
public interface OnMetadataListener extends EventListener<MetadataEvent> {
    void onMetadata(MetadataEvent metadataEvent);
}
