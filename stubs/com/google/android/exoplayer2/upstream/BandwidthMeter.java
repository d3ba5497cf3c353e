// Stand-in for ExoPlayer 2.x BandwidthMeter: the bandwidth estimate a player is made with.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
