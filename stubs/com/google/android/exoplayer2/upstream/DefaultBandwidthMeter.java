// Stand-in for ExoPlayer 2.x DefaultBandwidthMeter: keeps the bitrate estimate and the sample window subclasses set; measures nothing.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.util.SlidingPercentile;

public class DefaultBandwidthMeter implements BandwidthMeter {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;
    public static final int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;

    protected final SlidingPercentile slidingPercentile = new SlidingPercentile(DEFAULT_SLIDING_WINDOW_MAX_WEIGHT);
    protected long bitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
