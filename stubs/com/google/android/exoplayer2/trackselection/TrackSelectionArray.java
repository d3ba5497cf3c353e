// Stand-in for ExoPlayer 2.x TrackSelectionArray: the selections reported with a tracks change.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;
    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    /** The selection of the renderer at the index, or null when it has none. */
    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
