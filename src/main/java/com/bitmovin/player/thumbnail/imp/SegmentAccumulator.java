/*
 * Mutable holder that gathers a duration, a gap flag and an ImageTile through setters and hands
 * them back through getters. Unlike PlaylistSegment it has no start time or URI. equals and
 * hashCode use all three fields, so the hash changes after any setter call. An instance must not
 * be mutated while it sits in a hash-based collection.
 */
package com.bitmovin.player.thumbnail.imp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SegmentAccumulator {
    private double duration;
    private boolean isGap;
    private ImageTile tile;

    public SegmentAccumulator() {
        // Passes mask 7, which has bits 1, 2 and 4 all set, so the masked constructor ignores the
        // given arguments and starts from 0.0, false and null.
        this(0.0, false, null, 7, null);
    }

    public SegmentAccumulator(double duration, boolean isGap, ImageTile tile) {
        this.duration = duration;
        this.isGap = isGap;
        this.tile = tile;
    }

    public SegmentAccumulator(double duration, boolean isGap, ImageTile tile, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit replaces the matching argument with its default: bit 1 the duration,
        // bit 2 isGap, bit 4 tile. The marker parameter is never read.
        this((mask & 1) != 0 ? 0.0 : duration, (mask & 2) != 0 ? false : isGap, (mask & 4) != 0 ? null : tile);
    }

    public final double getDuration() {
        return duration;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    public final void setTile(ImageTile tile) {
        this.tile = tile;
    }

    public final void setGap(boolean isGap) {
        this.isGap = isGap;
    }

    public final ImageTile getTile() {
        return tile;
    }

    public final boolean isGap() {
        return isGap;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SegmentAccumulator) {
                SegmentAccumulator other = (SegmentAccumulator)o;
                if (Double.compare(duration, other.duration) == 0 && isGap == other.isGap && Intrinsics.areEqual(tile, other.tile)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(duration);
        int gapHash = isGap ? 1 : 0;
        if (gapHash != 0) {
            gapHash = 1;
        }

        return (result * 31 + gapHash) * 31 + (this.tile != null ? this.tile.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The printed label is SegmentData rather than the class name.
        return "SegmentData(duration=" + duration + ", isGap=" + isGap + ", tile=" + tile + ")";
    }
}
