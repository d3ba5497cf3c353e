// Stand-in for ExoPlayer 2.x LoadControl: decides whether the player keeps loading media.
package com.google.android.exoplayer2;

public interface LoadControl {
    void reset(boolean resetAllocator);

    boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed);
}
