// Stand-in for ExoPlayer 2.x TrackSelection: a selection of tracks, made by a factory the selector is given.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
