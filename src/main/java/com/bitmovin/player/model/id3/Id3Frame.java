/*
 * Base for ID3 frames: each stores its frame identifier and reports the metadata type ID3 through
 * getType.
 */
package com.bitmovin.player.model.id3;

import com.bitmovin.player.model.Metadata;

public abstract class Id3Frame implements Metadata.Entry {

    public static final String TYPE = "ID3";

    /**
     * The identifier of the frame.
     */
    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return "ID3";
    }
}
