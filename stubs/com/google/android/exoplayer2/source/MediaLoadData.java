// Stand-in for ExoPlayer 2.x MediaLoadData: the description of media data a load delivers.
package com.google.android.exoplayer2.source;

public final class MediaLoadData {
}
