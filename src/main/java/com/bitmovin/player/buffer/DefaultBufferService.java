/*
 * Drives and reports the local player's buffer through BitmovinLoadControl, ExoPlayerWrapper
 * positions and TimeService. start() first applies either fixed low-latency buffers or the
 * configured forward duration, startup/restart thresholds and preload flag, then subscribes to
 * source, play and configuration events on the event bus. The handlers act only while running:
 * source load and unload toggle sourceLoaded, which gates every buffer reading and preload, and
 * configuration updates reapply the buffers. Buffer levels are distances between buffered or
 * buffer-start positions and the current playback time, paired with the load control's current
 * maximum or back-buffer duration as the target.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.buffer.BufferConfiguration;
import com.bitmovin.player.config.buffer.BufferMediaTypeConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.exoplayer.BitmovinLoadControl;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.util.drm.CueConverter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class DefaultBufferService extends BaseLifecycle implements BufferService {
    private final ConfigService configService;
    private final ExoPlayerWrapper exoPlayer;
    private final EventEmitter eventEmitter;
    private final BitmovinLoadControl loadControl;
    /**
     * Preload choice remembered from configuration; it starts true and reaches loadControl only in
     * applyInitialConfiguration and on each source load, so later updates wait for the next load.
     */
    private boolean preloadEnabled = true;
    /**
     * True between a source load and unload while running; when false every buffer reading is 0
     * and preload() does nothing.
     */
    private boolean sourceLoaded;
    private final TimeService timeService;

    public DefaultBufferService(EventEmitter eventEmitter, ConfigService configService, TimeService timeService, ExoPlayerWrapper exoPlayer, BitmovinLoadControl loadControl) {
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        Intrinsics.checkNotNullParameter(exoPlayer, "exoPlayer");
        Intrinsics.checkNotNullParameter(loadControl, "loadControl");
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.exoPlayer = exoPlayer;
        this.loadControl = loadControl;
    }

    @Override
    public void start() {
        // Runs before the listeners are registered, so buffers and thresholds already match the
        // stored configuration when the first configuration event can arrive.
        applyInitialConfiguration();
        EventBus eventBus = this.eventEmitter;
        SourceLoadReference sourceLoadReference = new SourceLoadReference(this);
        eventBus.on(Reflection.getOrCreateKotlinClass(SourceLoadEvent.class), sourceLoadReference);
        SourceUnloadedReference sourceUnloadedReference = new SourceUnloadedReference(this);
        eventBus.on(Reflection.getOrCreateKotlinClass(SourceUnloadedEvent.class), sourceUnloadedReference);
        PlayReference playReference = new PlayReference(this);
        eventBus.on(Reflection.getOrCreateKotlinClass(PlayEvent.class), playReference);
        ConfigurationUpdatedReference configurationUpdatedReference = new ConfigurationUpdatedReference(this);
        eventBus.on(Reflection.getOrCreateKotlinClass(ConfigurationUpdatedEvent.class), configurationUpdatedReference);
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Each off() call passes a new reference built for this same instance, matching the one
        // added in start().
        EventBus eventBus = this.eventEmitter;
        eventBus.off(new SourceLoadReference(this));
        eventBus.off(new SourceUnloadedReference(this));
        eventBus.off(new PlayReference(this));
        eventBus.off(new ConfigurationUpdatedReference(this));
    }

    /**
     * Marks the source as loaded and pushes the remembered preload flag to the load control's
     * continue-loading switch, so a false setting holds until play or preload() turns it on.
     */
    private final void onSourceLoad(SourceLoadEvent event) {
        if (isRunning()) {
            this.sourceLoaded = true;
            this.loadControl.setContinueLoadingEnabled(this.preloadEnabled);
        }
    }

    /**
     * Clearing the flag makes buffer readings return 0 and turns preload() into a no-op; the load
     * control itself is left unchanged.
     */
    private final void onSourceUnloaded(SourceUnloadedEvent event) {
        if (isRunning()) {
            this.sourceLoaded = false;
        }
    }

    /**
     * Playback start always enables continued loading through preload(), even when the configured
     * preload flag is false.
     */
    private final void onPlay(PlayEvent event) {
        if (isRunning()) {
            preload();
        }
    }

    /**
     * Low-latency mode wins: it returns right after fixing the buffers, so the forward duration,
     * thresholds and preload flag are not applied and preloadEnabled keeps its current value.
     */
    private final void applyInitialConfiguration() {
        if (isLowLatencyEnabled()) {
            applyLowLatencyBuffers();
            return;
        }
        applyBufferConfiguration(this.configService.getPlayerConfiguration().getBufferConfiguration());
        AdaptationConfiguration adaptationConfig = this.configService.getPlayerConfiguration().getAdaptationConfiguration();
        // Without an adaptation configuration the library default preload value is used.
        boolean preload = adaptationConfig != null ? adaptationConfig.getPreload() : AdaptationConfiguration.Companion.getDEFAULT_PRELOAD();
        this.loadControl.setContinueLoadingEnabled(preload);
        this.preloadEnabled = preload;
    }

    /**
     * Only the presence of a low-latency configuration object counts; its contents are not read
     * here.
     */
    private final boolean isLowLatencyEnabled() {
        LiveConfiguration liveConfiguration = this.configService.getPlayerConfiguration().getLiveConfiguration();
        return (liveConfiguration != null ? liveConfiguration.getLowLatencyConfiguration() : null) != null;
    }

    /**
     * Low-latency mode is checked against the stored player configuration, not the event payload,
     * and overrides whatever kind of configuration arrived. A full player configuration updates
     * preload (when present) and the buffers; a buffer configuration updates only the buffers; an
     * adaptation configuration updates only the remembered preload flag, which reaches the load
     * control at the next source load. Other kinds are ignored.
     */
    private final void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
        if (isRunning()) {
            Configuration configuration = event.getConfiguration();
            if (isLowLatencyEnabled()) {
                applyLowLatencyBuffers();
            } else if (configuration instanceof PlayerConfiguration) {
                PlayerConfiguration playerConfiguration = (PlayerConfiguration) configuration;
                AdaptationConfiguration adaptationConfiguration = playerConfiguration.getAdaptationConfiguration();
                if (adaptationConfiguration != null) {
                    this.preloadEnabled = adaptationConfiguration.getPreload();
                }
                // A null buffer configuration here falls back to defaults inside
                // applyBufferConfiguration, which resets the forward target to 50.
                applyBufferConfiguration(playerConfiguration.getBufferConfiguration());
            } else if (configuration instanceof BufferConfiguration) {
                applyBufferConfiguration((BufferConfiguration) configuration);
            } else if (configuration instanceof AdaptationConfiguration) {
                this.preloadEnabled = ((AdaptationConfiguration) configuration).getPreload();
            }
        }
    }

    /**
     * Pins the minimum and maximum buffer to 10 seconds and drops both playback thresholds to 0,
     * then resets the load control; applyThresholds is not called, so configured thresholds play
     * no part.
     */
    private final void applyLowLatencyBuffers() {
        this.loadControl.setMinBufferSeconds(10.0d);
        this.loadControl.setMaxBufferSeconds(10.0d);
        this.loadControl.setBufferForPlaybackSeconds(0.0d);
        this.loadControl.setBufferForPlaybackAfterRebufferSeconds(0.0d);
        this.loadControl.reset(true);
    }

    @Override
    public BufferLevel getLevel(BufferType type, MediaType media) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(media, "media");
        switch (type) {
            case FORWARD_DURATION:
                return getForwardBufferLevel(media);
            case BACKWARD_DURATION:
                return getBackwardBufferLevel(media);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * A forward level uses the current maximum buffer as its target, so after
     * setTargetLevel(FORWARD_DURATION, 30) the target reads 30.
     */
    private final BufferLevel getForwardBufferLevel(MediaType media) {
        double level;
        switch (media) {
            case VIDEO:
                level = getVideoBufferLength();
                break;
            case AUDIO:
                level = getAudioBufferLength();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return new BufferLevel(level, this.loadControl.getMaxBufferSeconds(), media, BufferType.FORWARD_DURATION);
    }

    /**
     * A backward level measures from the buffer start position and reports the configured
     * back-buffer duration as its target.
     */
    private final BufferLevel getBackwardBufferLevel(MediaType media) {
        long position;
        switch (media) {
            case VIDEO:
                position = this.exoPlayer.getVideoBufferStartPosition();
                break;
            case AUDIO:
                position = this.exoPlayer.getAudioBufferStartPosition();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return new BufferLevel(getBackwardBuffer(position), this.loadControl.getBackBufferDurationSeconds(), media, BufferType.BACKWARD_DURATION);
    }

    @Override
    public double getVideoBufferLength() {
        return getForwardBuffer(this.exoPlayer.getVideoBufferedPosition());
    }

    @Override
    public double getAudioBufferLength() {
        return getForwardBuffer(this.exoPlayer.getAudioBufferedPosition());
    }

    /**
     * The end of buffered data minus the current time. For example, a position converting to 30
     * with current time 12 gives 18, and Long.MIN_VALUE with duration 120 gives 108. No clamping
     * is applied, so a position behind the current time yields a negative value.
     */
    private final double getForwardBuffer(long position) {
        if (!this.sourceLoaded) {
            return 0.0d;
        }
        TimeService timeService = this.timeService;
        if (timeService == null) {
            return 0.0d;
        }
        // Long.MIN_VALUE marks a buffer that reaches the end of the source
        return (position == Long.MIN_VALUE ? timeService.getDuration() : CueConverter.microsToSeconds(position)) - timeService.getCurrentTime();
    }

    /**
     * The current time minus the buffer start; with current time 40 and a start converting to 25
     * it returns 15.
     */
    private final double getBackwardBuffer(long position) {
        if (!this.sourceLoaded) {
            return 0.0d;
        }
        TimeService timeService = this.timeService;
        if (timeService == null) {
            return 0.0d;
        }
        // -9223372036854775807 marks an unset time
        if (position == -9223372036854775807L) {
            return 0.0d;
        }
        return timeService.getCurrentTime() - CueConverter.microsToSeconds(position);
    }

    @Override
    public void preload() {
        if (this.sourceLoaded) {
            this.loadControl.setContinueLoadingEnabled(true);
        }
    }

    @Override
    public void setTargetLevel(BufferType type, double targetLevel) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (targetLevel >= 0.0d) {
            switch (type) {
                case FORWARD_DURATION:
                    if (targetLevel > 0.0d) {
                        BitmovinLoadControl loadControl = this.loadControl;
                        loadControl.setMaxBufferSeconds(targetLevel);
                        loadControl.setMinBufferSeconds(targetLevel);
                        loadControl.reset(false);
                        // Thresholds come from the stored player configuration, falling back to a
                        // default BufferConfiguration when none is set.
                        BufferConfiguration bufferConfiguration = this.configService.getPlayerConfiguration().getBufferConfiguration();
                        if (bufferConfiguration == null) {
                            bufferConfiguration = new BufferConfiguration();
                        }
                        applyThresholds(bufferConfiguration);
                        return;
                    }
                    return;
                case BACKWARD_DURATION:
                    this.loadControl.setBackBufferDurationSeconds(targetLevel);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A null configuration is replaced with defaults, and a missing forward duration becomes 50. A
     * non-positive duration is ignored by setTargetLevel, which leaves the previous maximum. The
     * thresholds are then applied a second time from this configuration, so they override the
     * stored-configuration thresholds that setTargetLevel just wrote.
     */
    private final void applyBufferConfiguration(BufferConfiguration bufferConfiguration) {
        if (bufferConfiguration == null) {
            bufferConfiguration = new BufferConfiguration();
        }
        BufferMediaTypeConfiguration audioAndVideo = bufferConfiguration.getAudioAndVideo();
        Double forwardDuration;
        double targetLevel;
        if (audioAndVideo != null && (forwardDuration = audioAndVideo.getForwardDuration()) != null) {
            targetLevel = forwardDuration;
        } else {
            // default forward buffer in seconds
            targetLevel = 50.0d;
        }
        setTargetLevel(BufferType.FORWARD_DURATION, targetLevel);
        applyThresholds(bufferConfiguration);
    }

    /**
     * Clamps both thresholds into 0 .. maxBuffer - 0.5 using the load control's current maximum;
     * with a maximum of 50, a startup threshold of 60 becomes 49.5 and -2 becomes 0. A maximum
     * below 0.5 clamps both thresholds to 0.
     */
    private final void applyThresholds(BufferConfiguration configuration) {
        double maxBuffer = this.loadControl.getMaxBufferSeconds();
        double upperBound = Math.max(0.0d, maxBuffer - 0.5d);
        BitmovinLoadControl loadControl = this.loadControl;
        // thresholds stay half a second below the maximum buffer, but never below 0
        loadControl.setBufferForPlaybackSeconds(RangesKt.coerceIn(configuration.getStartupThreshold(), 0.0d, upperBound));
        loadControl.setBufferForPlaybackAfterRebufferSeconds(RangesKt.coerceIn(configuration.getRestartThreshold(), 0.0d, upperBound));
    }

    /** Bound reference to {@code onSourceLoad}; equal instances unregister the listener. */
    private static final class SourceLoadReference extends FunctionReferenceImpl implements Function1 {
        SourceLoadReference(DefaultBufferService owner) {
            super(1, owner, DefaultBufferService.class, "onSourceLoad",
                    "onSourceLoad(Lcom/bitmovin/player/api/event/data/SourceLoadEvent;)V", 0);
        }

        /**
         * Casts the bus argument to the event type, rejects null and forwards it to the private
         * handler, returning Unit as Function1 requires.
         */
        @Override
        public Object invoke(Object event) {
            SourceLoadEvent p1 = (SourceLoadEvent) event;
            Intrinsics.checkNotNullParameter(p1, "p1");
            ((DefaultBufferService) receiver).onSourceLoad(p1);
            return Unit.INSTANCE;
        }
    }

    /** Bound reference to {@code onSourceUnloaded}; equal instances unregister the listener. */
    private static final class SourceUnloadedReference extends FunctionReferenceImpl implements Function1 {
        SourceUnloadedReference(DefaultBufferService owner) {
            super(1, owner, DefaultBufferService.class, "onSourceUnloaded",
                    "onSourceUnloaded(Lcom/bitmovin/player/api/event/data/SourceUnloadedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            SourceUnloadedEvent p1 = (SourceUnloadedEvent) event;
            Intrinsics.checkNotNullParameter(p1, "p1");
            ((DefaultBufferService) receiver).onSourceUnloaded(p1);
            return Unit.INSTANCE;
        }
    }

    /** Bound reference to {@code onPlay}; equal instances unregister the listener. */
    private static final class PlayReference extends FunctionReferenceImpl implements Function1 {
        PlayReference(DefaultBufferService owner) {
            super(1, owner, DefaultBufferService.class, "onPlay", "onPlay(Lcom/bitmovin/player/api/event/data/PlayEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            PlayEvent p1 = (PlayEvent) event;
            Intrinsics.checkNotNullParameter(p1, "p1");
            ((DefaultBufferService) receiver).onPlay(p1);
            return Unit.INSTANCE;
        }
    }

    /** Bound reference to {@code onConfigurationUpdated}; equal instances unregister the listener. */
    private static final class ConfigurationUpdatedReference extends FunctionReferenceImpl implements Function1 {
        ConfigurationUpdatedReference(DefaultBufferService owner) {
            super(1, owner, DefaultBufferService.class, "onConfigurationUpdated",
                    "onConfigurationUpdated(Lcom/bitmovin/player/api/event/data/ConfigurationUpdatedEvent;)V", 0);
        }

        /**
         * Same forwarding as the other references; the handler itself decides which kind of
         * configuration arrived.
         */
        @Override
        public Object invoke(Object event) {
            ConfigurationUpdatedEvent p1 = (ConfigurationUpdatedEvent) event;
            Intrinsics.checkNotNullParameter(p1, "p1");
            ((DefaultBufferService) receiver).onConfigurationUpdated(p1);
            return Unit.INSTANCE;
        }
    }
}
