/*
 * Immutable value for one segment: start time, duration, a gap flag, a URI and an optional
 * ImageTile. All state is fixed in the constructor and only read back through getters. equals and
 * hashCode cover all five fields, so segments with identical values are interchangeable as set
 * members or map keys.
 */
package com.bitmovin.player.thumbnail.imp;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistSegment {
    private final double startTime;
    private final double duration;
    private final boolean isGap;
    private final String uri;
    private final ImageTile tile;

    public PlaylistSegment(double startTime, double duration, boolean isGap, String uri, ImageTile tile) {
        this.startTime = startTime;
        this.duration = duration;
        this.isGap = isGap;
        this.uri = uri;
        this.tile = tile;
    }

    public final double getDuration() {
        return duration;
    }

    public final double getStartTime() {
        return startTime;
    }

    public final ImageTile getTile() {
        return tile;
    }

    public final String getUri() {
        return uri;
    }

    public final boolean isGap() {
        return isGap;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PlaylistSegment) {
                PlaylistSegment other = (PlaylistSegment)o;
                // Doubles are compared with Double.compare, so two NaN values count as equal while
                // 0.0 and -0.0 differ, which matches the Double.hashCode used in hashCode.
                if (Double.compare(startTime, other.startTime) == 0
                        && Double.compare(duration, other.duration) == 0
                        && isGap == other.isGap
                        && Intrinsics.areEqual(uri, other.uri)
                        && Intrinsics.areEqual(tile, other.tile)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(startTime);
        int result2 = Double.hashCode(duration);
        int gapHash = isGap ? 1 : 0;
        if (gapHash != 0) {
            gapHash = 1;
        }

        String uriValue = uri;
        int uriHash;
        if (uriValue != null) {
            uriHash = uriValue.hashCode();
        } else {
            uriHash = 0;
        }

        // Standard 31-based combination in field order: startTime, duration, gap, uri, tile. A
        // null uri or tile contributes 0, so segments that are equal under equals always produce
        // the same hash.
        return (((result * 31 + result2) * 31 + gapHash) * 31 + uriHash) * 31 + (this.tile != null ? this.tile.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The label printed is "Segment", not the class name, so log output shows Segment(...).
        return "Segment(startTime=" + startTime + ", duration=" + duration + ", isGap=" + isGap + ", uri=" + uri + ", tile="
                + tile + ")";
    }
}
