// Stand-in for ExoPlayer 2.x TrackSelectionArray: the selections reported with a tracks change.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
