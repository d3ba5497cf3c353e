package com.bitmovin.player.model.id3;

/**
 * An ID3 frame whose content is kept as raw bytes.
 */
public class BinaryFrame extends Id3Frame {

    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
