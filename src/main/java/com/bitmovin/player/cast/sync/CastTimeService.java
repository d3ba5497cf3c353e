/*
 * Mirrors playback time from a Cast receiver: after start it receives PlayerStateEvent messages,
 * caches the latest PlayerState, and answers current time, duration, time shift and max time shift
 * from that cache, returning 0 when none is cached. A CastTimeUpdatedEvent is emitted only when
 * current time or duration changed and the emitter is running. getDuration asks the playback
 * service whether the stream is live, so setPlaybackService must be called before it.
 */
package com.bitmovin.player.cast.sync;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.lifecycle.LifecycleKt;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class CastTimeService extends BaseLifecycle implements TimeService {

    private final CastMessagingService castMessagingService;

    /**
     * The event emitter. Used to propagate internal events.
     */
    private final EventEmitter eventEmitter;

    /**
     * The configuration service.
     */
    private final ConfigService configService;

    /**
     * The playback service for the Cast device.
     */
    private PlaybackService playbackService;

    /**
     * The last known state from the Cast device.
     */
    private PlayerState lastPlayerState;

    /**
     * Handles player state updates; the same instance is used to subscribe and unsubscribe.
     */
    private final Function1<PlayerStateEvent, Unit> playerStateListener = event -> {
        onPlayerState(event);
        // Kotlin's Function1 must return a value, so the listener returns the Unit singleton.
        return Unit.INSTANCE;
    };

    /**
     * Creates a new cast sync controller. Start the controller using {@link CastTimeService#start()}.
     *
     * @param castMessagingService messaging service
     * @param eventEmitter       event emitter
     * @param configService      configuration service
     */
    public CastTimeService(CastMessagingService castMessagingService,
                              EventEmitter eventEmitter,
                              ConfigService configService) {
        this.castMessagingService = castMessagingService;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
    }

    @Override
    public void start() {
        super.start();

        // The subscription is keyed by the Kotlin class of PlayerStateEvent, so only that message
        // type reaches onPlayerState.
        castMessagingService.on(Reflection.getOrCreateKotlinClass(PlayerStateEvent.class), playerStateListener);
    }

    @Override
    public void stop() {
        super.stop();

        // Clearing the cache makes the getters fall back to 0 after stop, and makes the first
        // state after a restart count as changed, because the comparison treats a null previous
        // state as different.
        lastPlayerState = null;
        castMessagingService.off(playerStateListener);
    }

    private void onPlayerState(PlayerStateEvent event) {
        // The comparison must run before lastPlayerState is overwritten below; e.g. a previous
        // time of 10.0 and a new time of 10.5 differ, so an update is emitted, while a repeat of
        // 10.5 with unchanged duration emits nothing.
        if (PlayerStateComparison.isPlayerStateChanged(event.getPlayerState(), lastPlayerState)) {
            // When takeIfRunning yields null the event is dropped, but the new state is still
            // cached below.
            EventEmitter runningEmitter = LifecycleKt.takeIfRunning(eventEmitter);
            if (runningEmitter != null) {
                runningEmitter.emit(new CastTimeUpdatedEvent());
            }
        }
        lastPlayerState = event.getPlayerState();
    }

    @Override
    public void setPlaybackService(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public double getCurrentTime() {
        return lastPlayerState != null ? lastPlayerState.getCurrentTime() : 0.0;
    }

    @Override
    public double getDuration() {
        // Live streams report infinite duration whatever the cached state says; the playback
        // service is dereferenced here, so it has to be set first.
        if (playbackService.isLive()) {
            return Double.POSITIVE_INFINITY;
        }
        return lastPlayerState != null ? lastPlayerState.getDuration() : 0.0;
    }

    @Override
    public double getMaxTimeShift() {
        double maxTimeShift = 0.0;
        // Copying the field into a local means the null check and the reads below use the same
        // state object.
        PlayerState playerState = lastPlayerState;

        if (playerState != null) {
            // The device value is used only when a playback configuration exists, time shift is
            // enabled, and the value does not exceed the configured buffer depth; e.g. a device
            // value of 40 against a depth of 30 fails 40 <= 30, so 0 is returned.
            PlaybackConfiguration playbackConfiguration = configService.getPlayerConfiguration().getPlaybackConfiguration();
            // sync time shift max limit with the cast device values if the configuration for allowing time shift is still valid
            if (playbackConfiguration != null && playbackConfiguration.isTimeShiftEnabled()
                    && playerState.getMaxTimeShift() <= configService.getLiveTimeShiftBufferDepth()) {
                maxTimeShift = playerState.getMaxTimeShift();
            }
        }
        return maxTimeShift;
    }

    @Override
    public double getTimeShift() {
        double timeShift = 0.0;
        PlayerState playerState = lastPlayerState;

        if (playerState != null) {
            timeShift = playerState.getTimeShift();
        }
        return timeShift;
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {

    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return null;
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {

    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return null;
    }

    @Override
    public double getLiveEdgePosition() {
        return 0;
    }

    @Override
    public double getLatency() {
        return 0;
    }

    @Override
    public double getTargetLatency() {
        return -1;
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        // No-op
    }
}
