/*
 * Models an ID3 picture frame whose id is always APIC, holding a MIME type, a description, a
 * picture type number and the image bytes. Equals and hashCode are built from those four fields.
 */
package com.bitmovin.player.model.id3;

import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public class ApicFrame extends Id3Frame {

    public static final String ID = "APIC";

    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super(ID);
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof ApicFrame) {
            ApicFrame other = (ApicFrame) obj;
            // The picture bytes are compared by content and the strings null-safe. The id is left
            // out because every ApicFrame passes the same ID to its parent.
            return pictureType == other.pictureType && Util.areEqual(mimeType, other.mimeType) && Util.areEqual(description, other.description) && Arrays.equals(pictureData, other.pictureData);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null string contributes 0, and each step multiplies the running value by 31 before
        // adding the next field.
        int result = mimeType != null ? mimeType.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + pictureType;
        result = 31 * result + Arrays.hashCode(pictureData);
        return result;
    }
}
