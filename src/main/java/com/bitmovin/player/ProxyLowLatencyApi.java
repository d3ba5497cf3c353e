/*
 * Routes low-latency calls to whichever player is active: the remote player while casting,
 * otherwise the local one. Reads go only to the active player, and return null or negative
 * infinity when the proxy is destroyed or no low-latency API is available. Writes are skipped once
 * destroyed. Otherwise they go to the remote player first, if one exists, and then always to the
 * local player, so the local player holds the latest value. The suppliers are queried on every
 * call, so a change in casting or destroyed state takes effect on the next call.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;

public final class ProxyLowLatencyApi implements LowLatencyApi {
    /**
     * Evaluated on each call. Its result picks remote or local for reads and decides whether
     * setTargetLatency reaches the remote player.
     */
    private final kotlin.jvm.functions.Function0<Boolean> castingProvider;
    private final kotlin.jvm.functions.Function0<Boolean> destroyedProvider;
    private final PlayerImpl localPlayer;
    /**
     * May return null. Every use either checks for null or goes through getActivePlayer, which can
     * then return null.
     */
    private final kotlin.jvm.functions.Function0<RemotePlayerImpl> remotePlayerProvider;

    public ProxyLowLatencyApi(PlayerImpl localPlayer, kotlin.jvm.functions.Function0<RemotePlayerImpl> getRemotePlayer, kotlin.jvm.functions.Function0<Boolean> isDestroyed, kotlin.jvm.functions.Function0<Boolean> isCasting) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlayer, "localPlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(getRemotePlayer, "getRemotePlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isDestroyed, "isDestroyed");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isCasting, "isCasting");
        this.localPlayer = localPlayer;
        this.remotePlayerProvider = getRemotePlayer;
        this.destroyedProvider = isDestroyed;
        this.castingProvider = isCasting;
    }

    // The remote player while casting, otherwise the local one; null once destroyed.
    private final PlayerAPI getActivePlayer() {
        if (this.destroyedProvider.invoke().booleanValue()) {
            return null;
        }
        return this.castingProvider.invoke().booleanValue() ? this.remotePlayerProvider.invoke() : this.localPlayer;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        LowLatencyApi lowLatency;
        PlayerAPI activePlayer = getActivePlayer();
        // The result is null both when the proxy is destroyed and when the active player has none,
        // for example while casting with no remote player present.
        if (activePlayer == null || (lowLatency = activePlayer.getLowLatency()) == null) {
            return null;
        }
        return lowLatency.getCatchupConfiguration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        LowLatencyApi lowLatency;
        PlayerAPI activePlayer = getActivePlayer();
        if (activePlayer == null || (lowLatency = activePlayer.getLowLatency()) == null) {
            return null;
        }
        return lowLatency.getFallbackConfiguration();
    }

    @Override
    public double getLatency() {
        LowLatencyApi lowLatency;
        PlayerAPI activePlayer = getActivePlayer();
        // A double cannot be null, so negative infinity is returned as the no-value result, under
        // the same conditions as the null in the configuration getters.
        return (activePlayer == null || (lowLatency = activePlayer.getLowLatency()) == null) ? Double.NEGATIVE_INFINITY : lowLatency.getLatency();
    }

    @Override
    public double getTargetLatency() {
        LowLatencyApi lowLatency;
        PlayerAPI activePlayer = getActivePlayer();
        // Uses the same negative infinity fallback as getLatency.
        return (activePlayer == null || (lowLatency = activePlayer.getLowLatency()) == null) ? Double.NEGATIVE_INFINITY : lowLatency.getTargetLatency();
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration configuration) {
        if (this.destroyedProvider.invoke().booleanValue()) {
            return;
        }
        // The remote player is updated whenever it exists, whether or not casting is active.
        RemotePlayerImpl remotePlayer = this.remotePlayerProvider.invoke();
        if (remotePlayer != null) {
            LowLatencyApi lowLatency = remotePlayer.getLowLatency();
            if (lowLatency != null) {
                lowLatency.setCatchupConfiguration(configuration);
            }
        }
        // The local player is updated unconditionally, after the remote one.
        this.localPlayer.getLowLatency().setCatchupConfiguration(configuration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration configuration) {
        if (this.destroyedProvider.invoke().booleanValue()) {
            return;
        }
        // Same order as setCatchupConfiguration: the remote player first if present, then the
        // local player.
        RemotePlayerImpl remotePlayer = this.remotePlayerProvider.invoke();
        if (remotePlayer != null) {
            LowLatencyApi lowLatency = remotePlayer.getLowLatency();
            if (lowLatency != null) {
                lowLatency.setFallbackConfiguration(configuration);
            }
        }
        this.localPlayer.getLowLatency().setFallbackConfiguration(configuration);
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        if (this.destroyedProvider.invoke().booleanValue()) {
            return;
        }
        // Unlike the two configuration setters, this updates the remote player only while casting.
        if (this.castingProvider.invoke().booleanValue()) {
            RemotePlayerImpl remotePlayer = this.remotePlayerProvider.invoke();
            if (remotePlayer != null) {
                LowLatencyApi lowLatency = remotePlayer.getLowLatency();
                if (lowLatency != null) {
                    lowLatency.setTargetLatency(targetLatency);
                }
            }
        }
        // The local player always receives the new target, whether or not casting is active.
        this.localPlayer.getLowLatency().setTargetLatency(targetLatency);
    }
}
