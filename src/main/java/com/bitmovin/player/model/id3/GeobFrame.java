/*
 * Holds an encapsulated object's MIME type, file name, description and raw bytes, passing the
 * fixed GEOB id to the superclass. The byte array reference is kept as given.
 */
package com.bitmovin.player.model.id3;

/**
 * An ID3 general encapsulated object frame.
 */
public class GeobFrame extends Id3Frame {

    public static final String ID = "GEOB";

    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super(ID);
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
