package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

/**
 * Event that is fired when a metadata-container is parsed.
 */
public class MetadataParsedEvent extends MetadataEvent {

    /**
     * Adds no state and passes both arguments straight to MetadataEvent.
     */
    public MetadataParsedEvent(Metadata metadata, String metadataType) {
        super(metadata, metadataType);
    }
}
