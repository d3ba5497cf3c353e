package com.bitmovin.player.cast.sync;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.lifecycle.Lifecycle;
import com.bitmovin.player.cast.remote.PlaybackService;

/**
 * Read-only view of playback timing taken from a remote device, plus live latency settings that an
 * implementation may ignore.
 */
public interface TimeService extends Lifecycle {
    /**
     * The current playback time.
     */
    double getCurrentTime();

    /**
     * Total length of the video.
     */
    double getDuration();

    double getMaxTimeShift();

    double getTimeShift();

    /**
     * Despite the parameter name, this sets the catch-up configuration.
     */
    void setCatchupConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration);

    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration);

    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    /**
     * The live edge position in seconds; 0 when there is none.
     */
    double getLiveEdgePosition();

    /**
     * The current live latency; an implementation without latency control may return zero.
     */
    double getLatency();

    /**
     * The target latency.
     */
    double getTargetLatency();

    /**
     * Changes the target latency.
     */
    void setTargetLatency(double targetLatency);

    /**
     * Sets the playback service used to query the live state.
     */
    void setPlaybackService(PlaybackService playbackService);
}
