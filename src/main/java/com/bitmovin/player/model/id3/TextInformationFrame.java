/*
 * Models an ID3 text frame with an id chosen by the caller, plus a description string and a value
 * string.
 */
package com.bitmovin.player.model.id3;

import com.google.android.exoplayer2.util.Util;

public class TextInformationFrame extends Id3Frame {

    public final String description;
    public final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj      != null && obj instanceof TextInformationFrame) {
            TextInformationFrame other = (TextInformationFrame) obj;
            // Equality and the hash below both use description and value, each compared null-safe,
            // which keeps the two consistent.
            return Util.areEqual(description, other.description) && Util.areEqual(value, other.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null description contributes 0; for example, a null description with value "x" gives
        // 31 * 0 + "x".hashCode().
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
