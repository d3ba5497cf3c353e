// Stand-in for the engine's SCTE tag of an HLS media playlist: the tag's attribute list, its time in the playlist (µs) and the tag name; equal when all three are.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Objects;

public final class ScteTag {
    public final String attributes;
    public final long timeUs;
    public final String name;

    public ScteTag(String attributes, long timeUs, String name) {
        this.attributes = attributes;
        this.timeUs = timeUs;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScteTag)) {
            return false;
        }
        ScteTag other = (ScteTag) o;
        return timeUs == other.timeUs && Objects.equals(attributes, other.attributes) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attributes, timeUs, name);
    }
}
