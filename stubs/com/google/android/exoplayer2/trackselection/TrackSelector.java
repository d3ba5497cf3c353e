// Stand-in for ExoPlayer 2.x TrackSelector: the selector a player is made with; the player hands it the bandwidth meter.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public abstract class TrackSelector {
    private BandwidthMeter bandwidthMeter;

    public final void init(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    protected final BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }
}
