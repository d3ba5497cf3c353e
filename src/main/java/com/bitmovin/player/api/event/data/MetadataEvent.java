/*
 * Pairs a Metadata object with a type string for listeners, and is the base that
 * MetadataParsedEvent hands both values to through its constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

public class MetadataEvent extends BitmovinPlayerEvent {

    private Metadata metadata;
    private String metadataType;

    public MetadataEvent(Metadata metadata, String metadataType) {
        this.metadata = metadata;
        this.metadataType = metadataType;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getType() {
        return metadataType;
    }
}
