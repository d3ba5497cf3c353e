/*
 * Base value type for a selectable media quality, holding id, label, bitrate and codec that are
 * fixed at construction and exposed only through getters. Equality and hash code both use all four
 * fields. Subclasses narrow equals to their own type and extend both methods with extra fields.
 */
package com.bitmovin.player.config.quality;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class Quality {

    private String id;
    private String label;
    private int bitrate;
    private String codec;

    public Quality(String id, String label, int bitrate, String codec) {
        this.id = id;
        this.label = label;
        this.bitrate = bitrate;
        this.codec = codec;
    }

    /**
     * The equality is based on the id, label, bitrate and codec.
     * @param o the other object
     * @return if all values are equal
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof Quality)) {
            return false;
        }

        Quality quality = (Quality) o;
        // The int bitrate is compared directly. The three strings, which the constructor accepts
        // as null, are compared through Objects.equals.
        if (bitrate != quality.bitrate) {
            return false;
        }
        if (!Objects.equals(id, quality.id)) {
            return false;
        }
        if (!Objects.equals(codec, quality.codec)) {
            return false;
        }
        return Objects.equals(label, quality.label);
    }

    /**
     * Returns the bitrate of the selected quality
     * @return the bitrate
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns the used codec of the selected quality
     * @return the used codec
     */
    public String getCodec() {
        return codec;
    }

    /**
     * Returns the id of the selected quality
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the label of the selected quality
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The hash code is based on all values including the Id.
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        // A null string counts as 0. With id, label and codec all null and bitrate 128000, the
        // steps give 0, 0, 0, then 31*0+128000 = 128000.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (codec != null ? codec.hashCode() : 0);
        result = 31 * result + bitrate;
        return result;
    }
}
