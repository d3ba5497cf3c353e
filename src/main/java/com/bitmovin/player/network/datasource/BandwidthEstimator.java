package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Bandwidth estimator whose sample count and bitrate estimate can be set directly.
 */
public class BandwidthEstimator extends DefaultBandwidthMeter {
    /**
     * Set the sample count of the sliding percentile used for the estimation
     * @param sampleCount The new sample count
     */
    public synchronized void setSampleCount(int sampleCount) {
        this.slidingPercentile.maxWeight = sampleCount;
    }

    /**
     * Set an own bitrate estimate
     * @param bitrateEstimate The new bitrate estimate
     */
    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }
}
