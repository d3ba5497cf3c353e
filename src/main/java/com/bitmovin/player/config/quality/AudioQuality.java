/*
 * An audio quality adds no fields to Quality; equals first requires another AudioQuality, then
 * compares the shared fields.
 */
package com.bitmovin.player.config.quality;

public class AudioQuality extends Quality {
    public AudioQuality(String id, String label, int bitrate, String codec) {
        super(id, label, bitrate, codec);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioQuality && super.equals(o);
    }
}
