// Stand-in for ExoPlayer 2.x TrackSelector: the selector a player is made with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
