// Stand-in for ExoPlayer 2.x TrackGroupArray: the track groups a media source exposes.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
