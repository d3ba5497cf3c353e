// Stand-in for ExoPlayer 2.x SlidingPercentile: the sample window of a bandwidth meter, kept by its maximum weight.
package com.google.android.exoplayer2.util;

public class SlidingPercentile {
    public int maxWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }
}
