/*
 * Describes how one image is cut into thumbnails: the size of each cell, the layout pair that
 * gives the grid, and the time each cell covers. buildThumbnails places each crop by multiplying
 * the cell size by its column and row, and advances by duration per cell.
 */
package com.bitmovin.player.thumbnail.imp;

import com.bitmovin.player.util.PlaybackState;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ImageTile {
    /**
     * Time covered by one cell, added once for each emitted cell.
     */
    private final double duration;

    private final Pair<Integer, Integer> layout;

    /**
     * Size of a single cell, not of the whole image.
     */
    private final PlaybackState resolution;

    public ImageTile(PlaybackState resolution, Pair<Integer, Integer> layout, double duration) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        Intrinsics.checkNotNullParameter(layout, "layout");
        this.resolution = resolution;
        this.layout = layout;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Double.compare is used for duration, so NaN equals NaN and 0.0 differs from -0.0, which
        // agrees with the Double.hashCode used in hashCode.
        if (!(other instanceof ImageTile) || !Intrinsics.areEqual(this.resolution, ((ImageTile) other).resolution) || !Intrinsics.areEqual(this.layout, ((ImageTile) other).layout) || Double.compare(this.duration, ((ImageTile) other).duration) != 0) {
            return false;
        }
        return true;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final Pair<Integer, Integer> getLayout() {
        return this.layout;
    }

    public final PlaybackState getResolution() {
        return this.resolution;
    }

    @Override
    public int hashCode() {
        PlaybackState playbackState = this.resolution;
        int layoutHash = 0;
        int hashCode = (playbackState != null ? playbackState.hashCode() : 0) * 31;
        Pair<Integer, Integer> pair = this.layout;
        if (pair != null) {
            layoutHash = pair.hashCode();
        }
        return ((hashCode + layoutHash) * 31) + Double.hashCode(this.duration);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ImageTile(resolution=");
        builder.append(this.resolution);
        builder.append(", layout=");
        builder.append(this.layout);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(")");
        return builder.toString();
    }
}
