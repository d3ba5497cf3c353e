package com.bitmovin.player.model.scte;

import com.bitmovin.player.model.Metadata;

/**
 * One attribute of an SCTE tag of an HLS playlist: its name and, when the tag gives one, its value.
 */
public class ScteMessage implements Metadata.Entry {

    public static final String TYPE = "SCTE";

    public final String key;
    public final String value;

    public ScteMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
