/*
 * Keeps playback timing in step for a player. It emits TimeChangedEvent from a 25 ms timer task
 * while playing. For live streams it also tracks latency to the live edge and corrects it by
 * seeking or by changing speed, following the low-latency configuration, and it reports DVR window
 * overruns. Player events registered in start drive two timer tasks: play starts the time-changed
 * task, while pause, stalls and time shifts start the latency-sync task. Fields such as
 * latencyOffset, seekPending and latencyConfiguration are shared between timer tasks and event
 * handlers. setPlaybackService must be called before events arrive, since most checks go through
 * that adapter.
 */
package com.bitmovin.player.cast.sync;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.Clock;
import com.bitmovin.player.util.TimeUtils;

import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultTimeService extends BaseLifecycle implements TimeService {
    private ConfigService configSource;
    private EventEmitter eventEmitter;
    private Timer timer;
    private TimerTask timeChangedTask;
    private TimerTask latencySyncTask;
    private double lastCurrentTime = 0.0;
    /**
     * Minimum position change in seconds before a TimeChangedEvent is emitted. It is replaced from
     * configuration in reset and on updates, and is never below 0.025 after that.
     */
    private double timeChangedInterval = 0.2;
    private BufferSufficiencyChecker bufferChecker;
    /**
     * Set just before applyCorrection issues a time shift, so onTimeShift can tell the resulting
     * TimeShiftEvent apart from one a user started.
     */
    private boolean seekPending = false;
    /**
     * -1 means no offset, and synchronizeLatency then targets the configured target latency.
     * setLatencyOffset maps 0 to -1.
     */
    public double latencyOffset = -1;
    /**
     * Clock reading in milliseconds from the previous time-changed tick; advanceLatencyOffset
     * subtracts it to get the elapsed time.
     */
    private long lastClockTime = -1;
    private LowLatencyConfiguration latencyConfiguration;
    /**
     * Created on the first calculateLatencyMs call and cleared by reset, so after a source unload
     * the next computation starts a new context.
     */
    private TimeShiftContext liveWindow;
    private ExoPlayerWrapper playbackState;
    private Clock clock;
    private PlaybackService playerAdapter;

    /**
     * Handle configuration change event.
     */
    private final EventHandler2<ConfigurationUpdatedEvent> configListener = new EventHandler2<ConfigurationUpdatedEvent>() {
        @Override
        public void onEvent(ConfigurationUpdatedEvent event) {
            if (!isRunning()) return;

            applyConfiguration(event.getConfiguration());
        }

        // Dispatches recursively. A PlayerConfiguration is split into its tweaks and live parts,
        // and a LiveConfiguration passes on its low-latency part. A null part matches no
        // instanceof branch and leaves the current value in place.
        private void applyConfiguration(Configuration config) {
            if (config instanceof PlayerConfiguration) {
                applyConfiguration(((PlayerConfiguration) config).getTweaksConfiguration());
                applyConfiguration(((PlayerConfiguration) config).getLiveConfiguration());
            }

            if (config instanceof TweaksConfiguration) {
                timeChangedInterval = clampToMinimum(((TweaksConfiguration) config).getTimeChangedInterval());
            }

            if (config instanceof LiveConfiguration) {
                applyConfiguration(((LiveConfiguration) config).getLowLatencyConfiguration());
            }

            if (config instanceof LowLatencyConfiguration) {
                // The object itself is kept, so later setTargetLatency and catchup or fallback
                // setters modify this same instance.
                latencyConfiguration = (LowLatencyConfiguration) config;
            }
        }
    };
    private final EventHandler2<PlayEvent> playListener = event -> onPlay(event);
    private final EventHandler2<PausedEvent> pauseListener = event -> onPaused(event);
    private final EventHandler2<StallStartedEvent> stallStartListener = event -> onStallStarted(event);
    private final EventHandler2<StallEndedEvent> stallEndListener = event -> onStallEnded(event);
    private final EventHandler2<TimeShiftEvent> timeShiftListener = event -> onTimeShift(event);
    private final EventHandler2<SourceUnloadedEvent> sourceUnloadListener = event -> onSourceUnloaded(event);

    public DefaultTimeService(EventEmitter emitter, ConfigService configService,
                            BufferSufficiencyChecker aBufferChecker, ExoPlayerWrapper state, Timer aTimer,
                            Clock aClock) {
        this.eventEmitter = emitter;
        this.configSource = configService;
        this.bufferChecker = aBufferChecker;
        this.playbackState = state;
        this.timer = aTimer;
        this.clock = aClock;
    }

    /**
     * Check current playback position with respect to DVR window. Compares the current
     * position plus the retry interval against the window start plus the maximum timeshift.
     *
     * @return True if exceeded the DVR window or the timeline is empty.
     */
    private boolean isWithinDvrWindow() {
        Timeline timeline = this.playbackState.getCurrentTimeline();
        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);

            double startTime = window.getDefaultPositionMs() / 1000.0;
            double retryInterval = this.configSource.getRetryIntervalSeconds();
            double bufferedUntil = this.playbackState.getCurrentPosition() / 1000.0;
            double allowedTimeShift = this.getMaxTimeShift() + startTime;

            // Example: startTime 10 and maximum shift 30 give 40. Buffered 35 plus a retry
            // interval of 5 reaches 40, so false is returned and no DVR event fires; buffered 30
            // would return true.
            if (bufferedUntil + retryInterval >= allowedTimeShift) {
                return false;
            }
        }

        return true;
    }

    /**
     * Restore initial state. Can be used as initialization or reset method.
     */
    private void reset() {
        // Only removes already cancelled tasks from the timer queue; tasks still scheduled keep
        // running.
        this.timer.purge();
        this.lastCurrentTime = 0;
        // Re-read from configSource, which discards values set earlier through setTargetLatency or
        // the catchup and fallback setters.
        this.latencyConfiguration = getLowLatencyConfiguration();
        this.timeChangedInterval = getTimeChangedIntervalSetting();
        // Forces calculateLatencyMs to build a fresh TimeShiftContext.
        this.liveWindow = null;
    }

    /**
     * Initialize or renew time changed task.
     */
    private void scheduleTimeChangedTask() {
        // Cancelling first keeps at most one time-changed task alive, even when play arrives
        // repeatedly.
        cancelTask(timeChangedTask);
        timeChangedTask = new TimerTask() {
            @Override
            public void run() {
                double currentTime = getCurrentTime();
                // abs makes backward jumps emit too. Example with interval 0.2 and last value
                // 10.0: 10.15 emits nothing, while 10.2 or 9.7 emits and becomes the new
                // reference.
                double timeDiff = Math.abs(currentTime - lastCurrentTime);

                if (timeDiff >= timeChangedInterval) {
                    lastCurrentTime = currentTime;
                    eventEmitter.emit(new TimeChangedEvent(currentTime));
                }
                // Live-only work runs on every tick in this order: offset drift from non-1x speed,
                // then latency correction, then the DVR check.
                if (isLive()) {
                    advanceLatencyOffset();
                    synchronizeLatency();

                    checkDvrExceeded();
                }
            }
        };
        // The 25 ms period equals the 0.025 s floor of clampToMinimum, so even the smallest
        // interval is checked on every tick.
        timer.scheduleAtFixedRate(timeChangedTask, 0, 25);
    }

    private void scheduleLatencySyncTask() {
        // Like the time-changed task, any earlier latency-sync task is replaced rather than
        // duplicated.
        cancelTask(latencySyncTask);
        latencySyncTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPlaying()) {
                    // while not playing, the current time shift becomes the latency offset
                    setLatencyOffset(-computeTimeShift());
                }

                // On a DVR overrun the offset falls back to the configured target and the task
                // stops itself. A later pause, stall or time shift schedules it again.
                if (checkDvrExceeded()) {
                    setLatencyOffset(0);
                    cancel();
                }
            }
        };
        // Runs every 100 ms, starting immediately.
        timer.scheduleAtFixedRate(latencySyncTask, 0, 100);
    }

    private boolean checkDvrExceeded() {
        if (isWithinDvrWindow()) {
            // Emitted on every call that finds the window exceeded, from either task.
            eventEmitter.emit(new DvrWindowExceededEvent());
            return true;
        }

        return false;
    }

    private void synchronizeLatency() {
        if (this.latencyConfiguration == null) return;
        // diff is target minus current. Example: target 3 s and latency 5 s give -2, meaning
        // playback is too far behind live; a positive diff means it is too close to the live edge.
        double currentLatency = getLatency();
        // Any negative offset, including the -1 marker, uses the configured target latency; a
        // positive offset overrides it.
        double targetLatency = this.latencyOffset < 0 ? this.latencyConfiguration.getTargetLatency() : this.latencyOffset;
        boolean wasSynced = adjustForLatency((targetLatency - currentLatency), this.latencyConfiguration);
        // Reached when the buffer is too low, the diff is exactly 0, or no threshold was passed.
        if (!wasSynced) {
            this.playerAdapter.setSpeedSilently(0.0F);
        }
    }

    /**
     * Unloading source will cause all state to reset.
     *
     * @param event Event data.
     */
    private void onSourceUnloaded(SourceUnloadedEvent event) {
        if (!isRunning()) return;

        reset();
    }

    /**
     * Restarts the latency sync task and, unless the time shift was triggered by the
     * latency correction itself, uses the time shift target as latency offset.
     *
     * @param event Event data.
     */
    private void onTimeShift(TimeShiftEvent event) {
        if (!isRunning()) return;

        // Rescheduled in both cases, so the sync task runs again after any time shift.
        scheduleLatencySyncTask();
        if (this.seekPending) {
            this.seekPending = false;
            // time shift was triggered by the latency correction
            return;
        }

        // A user time shift to target t becomes offset -t, e.g. -8 gives 8. A target of 0 clears
        // the offset through setLatencyOffset.
        setLatencyOffset(-event.getTarget());
    }

    /**
     * Stop repeating execution of task.
     *
     * @param task Task instance to cancel.
     */
    private void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Correct the latency towards the target latency using the catchup configuration
     * (only if the buffer is sufficient) or the fallback configuration.
     *
     * @param diff        The current latency difference.
     * @param latencyConf Configuration for latency correction steps.
     * @return False if no correction was applied.
     */
    private boolean adjustForLatency(double diff, LowLatencyConfiguration latencyConf) {
        LowLatencySynchronizationConfiguration config = null;

        // Negative diff means latency is above target, so catch up, but only with enough buffer
        // per BufferSufficiencyChecker. Positive diff means latency is below target, so use the fallback.
        // Exactly 0 needs nothing.
        if (diff < 0) {
            boolean bufferSufficient = this.bufferChecker.isBufferSufficient();
            if (!bufferSufficient) {
                return false;
            }

            config = latencyConf.getCatchupConfiguration();
        } else if (diff > 0) {
            config = latencyConf.getFallbackConfiguration();
        } else {
            return false;
        }

        return applyCorrection(diff, config, latencyConf);
    }

    /**
     * Apply the correction to use for resyncing live latency.
     * Either does a time shift to the target latency or modifies the playback speed
     * to the value in the configuration.
     * Both are only applied if their threshold has been reached.
     *
     * @param diff        The latency difference.
     * @param config      The catchup or fallback configuration.
     * @param latencyConf Latency sync configuration.
     * @return True if a correction has been applied.
     */
    private boolean applyCorrection(double diff,
                                    LowLatencySynchronizationConfiguration config,
                                    LowLatencyConfiguration latencyConf) {
        double absDiff = Math.abs(diff);
        boolean factorReached = config.getPlaybackRateThreshold() < absDiff;
        // The seek check comes first, so a difference above both thresholds seeks instead of
        // changing speed. Example with seek threshold 5 and rate threshold 0.5: |diff| 2 changes
        // speed, 6 seeks, and 0.3 does nothing; comparisons are strict.
        boolean seekReached = config.getSeekThreshold() < absDiff;
        if (seekReached) {
            // Must be set before timeShift so onTimeShift recognizes the event this shift
            // produces.
            this.seekPending = true;
            // Seeks straight to the target latency rather than by diff.
            this.playerAdapter.timeShift(-(this.latencyOffset < 0 ? latencyConf.getTargetLatency() : this.latencyOffset));
            return true;
        }
        if (factorReached) {
            this.playerAdapter.setSpeedSilently(config.getPlaybackRate());
            return true;
        }
        return false;
    }

    /**
     * Set latency offset. Passing in 0 will reset the latency offset so that the actual
     * target latency will be used.
     *
     * @param latency Target offset from current latency.
     */
    private void setLatencyOffset(double latency) {
        // Double.compare orders -0.0 below 0.0, so only +0.0 clears the offset; -0.0 is stored as
        // is.
        if (Double.compare(latency, 0) == 0) {
            this.latencyOffset = -1;
            return;
        }

        this.latencyOffset = latency;
    }

    /**
     * Return the configured interval, but at least 0.025 seconds.
     *
     * @param value - the updateInterval set in configuration
     * @return Interval of at least 0.025 seconds.
     */
    private static double clampToMinimum(double value) {
        // Example: 0.01 becomes 0.025, while 0.2 stays 0.2.
        final double minimum = 1.0 / 40.0;
        return Math.max(minimum, value);
    }

    /**
     * Advance the latency offset by the difference between elapsed clock time and
     * played media time while the playback speed is not 1.
     */
    private void advanceLatencyOffset() {
        long currentTime = clock.getCurrentTime();
        long timeDiff = currentTime - lastClockTime;
        // The reading is stored before the gap check, so a skipped tick still becomes the base for
        // the next one.
        lastClockTime = currentTime;

        // skip large gaps between two ticks
        if (timeDiff > 75) {
            return;
        }

        if (!this.playerAdapter.isRunning()) return;

        float playbackRate = this.playerAdapter.getPlaybackSpeed();
        if (playbackRate == 1) return;

        // in case of 1x playback speed, this will result in unchanged latency
        setLatencyOffset(latencyOffset + ((double) (timeDiff) / 1000.0) - ((double) (timeDiff * playbackRate) / 1000.0));
    }

    /**
     * Treat latencies below 3 seconds (absolute) as 0.
     *
     * @param latencyMs latency in milliseconds.
     * @return 0 if below the threshold, else the given latency.
     */
    private long applyLatencyThreshold(long latencyMs) {
        // Example: 2500 gives 0, and -4000 stays -4000.
        return Math.abs(latencyMs) < 3000.0 ? 0 : latencyMs;
    }

    /**
     * Calculate the time shift against the live edge including threshold.
     *
     * @return The time shift in seconds, 0 if this is not live or the timeline is empty.
     */
    private double computeTimeShift() {
        if (!isLive()) return 0;

        Timeline timeline = this.playbackState.getCurrentTimeline();
        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            long bufferedMs = this.playbackState.getCurrentPosition();
            long liveEdge = calculateLatencyMs(window);
            // Buffered position minus the value from calculateLatencyMs, in milliseconds, before
            // the 3 s threshold and conversion to seconds.
            long latency = bufferedMs - liveEdge;

            long threshold = applyLatencyThreshold(latency);

            return TimeUtils.millisToSeconds(threshold);
        }
        return 0;
    }

    private long calculateLatencyMs(Timeline.Window window) {
        long durationMs = Util.getNowUnixTimeMs(window.elapsedRealtimeEpochOffsetMs);
        // -9223372036854775807L marks an unset time
        long currentWindowMs = window.windowStartTimeMs == -9223372036854775807L ? C.usToMs(window.positionInFirstPeriodUs) : window.windowStartTimeMs;
        long windowStart = window.getDefaultPositionMs() + currentWindowMs;

        // Built once from the first window's start and duration, then reused until reset, so later
        // windows do not move its origin.
        if (this.liveWindow == null) {
            this.liveWindow = new TimeShiftContext(windowStart, durationMs);
        }

        long liveEdge = LiveEdgeKt.currentLiveEdge(this.liveWindow, durationMs);

        // The result is made relative to currentWindowMs, the same value added into windowStart
        // above.
        return liveEdge - currentWindowMs;
    }

    private LowLatencyConfiguration getLowLatencyConfiguration() {
        PlayerConfiguration playerCfg = this.configSource.getPlayerConfiguration();
        // A missing player or live configuration yields null, which makes synchronizeLatency do
        // nothing until a target is set.
        if (playerCfg == null) {
            return null;
        }

        LiveConfiguration liveCfg = playerCfg.getLiveConfiguration();
        if (liveCfg == null) {
            return null;
        }

        return liveCfg.getLowLatencyConfiguration();
    }

    /**
     * Read interval setting or return a default interval.
     *
     * @return Time changed interval in seconds.
     */
    private double getTimeChangedIntervalSetting() {
        // Same value as the field's initial interval; it is also used when tweaks are absent.
        final double defaultUpdateInterval = 0.2;

        PlayerConfiguration playerCfg = this.configSource.getPlayerConfiguration();
        if (playerCfg == null) {
            return defaultUpdateInterval;
        }

        TweaksConfiguration tweaks = playerCfg.getTweaksConfiguration();
        if (tweaks == null) {
            return defaultUpdateInterval;
        }

        return clampToMinimum(tweaks.getTimeChangedInterval());
    }

    private boolean isPlaying() {
        return this.playerAdapter.isPlaying();
    }

    private boolean isLive() {
        return this.playerAdapter.isLive();
    }

    @Override
    public void setPlaybackService(PlaybackService adapterLayer) {
        this.playerAdapter = adapterLayer;
    }

    /**
     * Get current latency to live edge in seconds.
     * If its a VOD or empty timeline, the latency is 0.
     *
     * @return Latency to live edge, 0 if this is a VOD stream.
     */
    @Override
    public double getLatency() {
        // Example: a time shift of -5 s behind live gives a latency of 5.
        return -computeTimeShift();
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackConfiguration playbackConfig = this.configSource.getPlayerConfiguration().getPlaybackConfiguration();

        // Zero when the adapter is not running, the stream is not live, or time shifting is
        // disabled in the playback configuration.
        boolean isTimeShiftDisabled = !this.playerAdapter.isRunning()
                || !this.playerAdapter.isLive()
                || !playbackConfig.isTimeShiftEnabled();

        if (isTimeShiftDisabled) {
            return 0;
        }

        Timeline timeline = this.playbackState.getCurrentTimeline();

        if (timeline.getWindowCount() <= 0) {
            return 0;
        }

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);

        if (!window.isSeekable) {
            return 0;
        }

        final double maxTimeShift = -window.getDefaultPositionMs() / 1000.0;

        // Example: if a() gives -30000, the shift is 30. With a buffer depth of 20 the result is
        // 0; with a depth of 60 it is 30.
        if (maxTimeShift > this.configSource.getLiveTimeShiftBufferDepth()) {
            return 0;
        }

        return maxTimeShift;
    }

    @Override
    public double getTimeShift() {
        // Takes whichever of the current shift and the maximum shift is larger.
        return Math.max(computeTimeShift(), getMaxTimeShift());
    }


    @Override
    public double getLiveEdgePosition() {
        // Returns calculateLatencyMs converted to seconds, or 0 for non-live streams and empty
        // timelines.
        if (!isLive())
            return 0;

        Timeline timeline = this.playbackState.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return 0;
        }

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);

        long latency = calculateLatencyMs(window);

        return TimeUtils.millisToSeconds(latency);
    }

    @Override
    public double getCurrentTime() {
        Timeline timeline = this.playbackState.getCurrentTimeline();
        int currentWindowIndex = this.playbackState.getCurrentWindowIndex();

        // Out-of-range window or period indices, including any index on an empty timeline, give 0
        // instead of an exception from getWindow or getPeriod.
        if (currentWindowIndex < 0 || currentWindowIndex >= timeline.getWindowCount()) {
            return 0;
        }

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(currentWindowIndex, window);

        int currentPeriodIndex = window.firstPeriodIndex;
        Timeline.Period period = new Timeline.Period();

        if (currentPeriodIndex < 0 || currentPeriodIndex >= timeline.getPeriodCount()) {
            return 0;
        }

        timeline.getPeriod(currentPeriodIndex, period);

        long bufferedMs = this.playbackState.getCurrentPosition();
        // Example: 12500 ms buffered minus 2500 from period.f() gives 10.0 seconds.
        long elapsedMs = bufferedMs - period.getPositionInWindowMs();

        return elapsedMs / 1000.0;
    }

    @Override
    public double getTargetLatency() {
        // -1 signals that no low-latency configuration exists.
        if (latencyConfiguration == null) return -1;

        return latencyConfiguration.getTargetLatency();
    }

    @Override
    public void setTargetLatency(double targetLatencySeconds) {
        if (this.latencyConfiguration == null) {
            // Creating a configuration here enables synchronizeLatency, which does nothing while
            // this field is null.
            this.latencyConfiguration = new LowLatencyConfiguration(targetLatencySeconds);
        } else {
            this.latencyConfiguration.setTargetLatency(targetLatencySeconds);
        }
    }

    @Override
    public double getDuration() {
        if (this.playerAdapter.isLive()) {
            // Live streams report infinite duration whatever the timeline holds.
            return Double.POSITIVE_INFINITY;
        }

        long duration = this.playbackState.getDuration();
        // -9223372036854775807L marks an unset time
        if (duration == -9223372036854775807L) {
            return 0;
        }

        return duration / 1000.0;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        if (latencyConfiguration == null) return null;

        return latencyConfiguration.getCatchupConfiguration();
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        if (this.latencyConfiguration == null) {
            // An empty default configuration is created so the catchup part has somewhere to be
            // stored.
            this.latencyConfiguration = new LowLatencyConfiguration();
        }

        this.latencyConfiguration.setCatchupConfiguration(catchupConfiguration);
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        if (latencyConfiguration == null) return null;

        return latencyConfiguration.getFallbackConfiguration();
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        if (this.latencyConfiguration == null) {
            this.latencyConfiguration = new LowLatencyConfiguration();
        }

        this.latencyConfiguration.setFallbackConfiguration(fallbackConfiguration);
    }

    /**
     * Resets the state and subscribes to player events as listener.
     */
    @Override
    public void start() {
        super.start();

        // State is reset before listeners are added, so no handler sees values left over from a
        // previous run.
        reset();

        this.eventEmitter.addListener(PlayEvent.class, this.playListener);
        this.eventEmitter.addListener(PausedEvent.class, this.pauseListener);
        this.eventEmitter.addListener(StallStartedEvent.class, this.stallStartListener);
        this.eventEmitter.addListener(StallEndedEvent.class, this.stallEndListener);
        this.eventEmitter.addListener(TimeShiftEvent.class, this.timeShiftListener);
        this.eventEmitter.addListener(SourceUnloadedEvent.class, this.sourceUnloadListener);
        this.eventEmitter.addListener(ConfigurationUpdatedEvent.class, this.configListener);
    }

    /**
     * Cancels the timer and removes all listeners.
     */
    @Override
    public void stop() {
        // Cancels the whole Timer and discards both tasks; a cancelled java.util.Timer accepts no
        // new tasks.
        this.timer.cancel();

        this.eventEmitter.removeListener(PlayEvent.class, this.playListener);
        this.eventEmitter.removeListener(PausedEvent.class, this.pauseListener);
        this.eventEmitter.removeListener(StallStartedEvent.class, this.stallStartListener);
        this.eventEmitter.removeListener(StallEndedEvent.class, this.stallEndListener);
        this.eventEmitter.removeListener(TimeShiftEvent.class, this.timeShiftListener);
        this.eventEmitter.removeListener(SourceUnloadedEvent.class, this.sourceUnloadListener);
        this.eventEmitter.removeListener(ConfigurationUpdatedEvent.class, this.configListener);

        super.stop();
    }

    private void onPaused(PausedEvent event) {
        if (!this.isRunning()) return;

        // Position updates stop while paused; for live streams the sync task takes over and
        // records the growing latency as the offset.
        cancelTask(timeChangedTask);

        if (isLive()) {
            scheduleLatencySyncTask();
        }

    }

    private void onPlay(PlayEvent event) {
        if (!this.isRunning()) return;

        // The sync task stops on play, because the time-changed task's live branch handles latency
        // correction instead.
        cancelTask(latencySyncTask);
        scheduleTimeChangedTask();
    }

    private void onStallStarted(StallStartedEvent event) {
        if (!this.isRunning()) return;

        if (isLive()) {
            // The time-changed task keeps running during a stall; the sync task is added alongside
            // it.
            scheduleLatencySyncTask();
        }
    }

    private void onStallEnded(StallEndedEvent event) {
        if (!this.isRunning()) return;

        // Only cancelled once playback resumes; a stall that ends while paused leaves the sync
        // task running.
        if (isLive() && this.isPlaying()) {
            cancelTask(latencySyncTask);
        }
    }

}
