/*
 * Implements the low-latency API by delegating every getter and setter to one TimeService, which
 * serves the catch-up and fallback synchronization configurations and the current and target
 * latency. No state is kept here, so a value read back is whatever TimeService returns. Only the
 * constructor checks for null.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.internal.Intrinsics;

public final class LowLatencyApiImpl implements LowLatencyApi {
    private final TimeService timeService;

    public LowLatencyApiImpl(TimeService timeService) {
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        this.timeService = timeService;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return this.timeService.getCatchupConfiguration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return this.timeService.getFallbackConfiguration();
    }

    @Override
    public double getLatency() {
        return this.timeService.getLatency();
    }

    @Override
    public double getTargetLatency() {
        return this.timeService.getTargetLatency();
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
        // No null check here, unlike the RemotePlayerImpl setters, so a null configuration reaches the
        // sync control as is.
        this.timeService.setCatchupConfiguration(lowLatencySynchronizationConfiguration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
        // Like the catch-up setter, this passes a null fallback configuration straight through.
        this.timeService.setFallbackConfiguration(lowLatencySynchronizationConfiguration);
    }

    @Override
    public void setTargetLatency(double d) {
        // The target latency is forwarded without any range check.
        this.timeService.setTargetLatency(d);
    }
}
