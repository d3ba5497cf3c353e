// Stand-in for ExoPlayer 2.x MediaLoadData: the description of media data a load delivers.
package com.google.android.exoplayer2.source;

public final class MediaLoadData {
    public final int trackType;
    public final com.google.android.exoplayer2.Format trackFormat;

    public MediaLoadData(int trackType, com.google.android.exoplayer2.Format trackFormat) {
        this.trackType = trackType;
        this.trackFormat = trackFormat;
    }
}
