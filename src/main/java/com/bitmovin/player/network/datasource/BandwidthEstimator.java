package com.bitmovin.player.network.datasource;

import i.d.a.b.c2.s;

/**
 * Bandwidth estimator whose sample count and bitrate estimate can be set directly.
 */
public class BandwidthEstimator extends s {
    /**
     * Set the sample count of the sliding percentile used for the estimation
     * @param sampleCount The new sample count
     */
    public synchronized void setSampleCount(int sampleCount) {
        this.slidingPercentile.a_4 = sampleCount;
    }

    /**
     * Set an own bitrate estimate
     * @param bitrateEstimate The new bitrate estimate
     */
    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }
}
