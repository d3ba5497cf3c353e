// Stand-in for ExoPlayer 2.x MediaItem: an opaque item handed to listeners on transitions.
package com.google.android.exoplayer2;

public final class MediaItem {
}
