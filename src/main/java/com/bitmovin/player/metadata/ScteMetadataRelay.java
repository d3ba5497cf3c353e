/*
 * Turns SCTE tags from HLS media playlists into player metadata events and fires each tag again
 * when playback reaches its time. When the player reports a timeline whose HLS playlist differs
 * from the last one, the tags are shifted into one time base, tags not seen before are emitted as
 * MetadataParsedEvent, and every tag goes into the ListenerRegistry schedule, which calls back
 * onScheduledEvent. For HLS sources, time changes move the schedule forward; seeks and time shifts
 * pause it and then move it, and the end of playback finishes it. A MetadataEmitter also forwards
 * the player's own metadata output. Each handler checks isRunning first, start() wires the
 * listeners and stop() removes them.
 */
package com.bitmovin.player.metadata;

import android.os.Handler;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.MetadataParsedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerEventListener;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.util.ListenerRegistry;
import com.bitmovin.player.util.TimeUtils;
import com.bitmovin.player.util.drm.MetadataParser;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

/**
 * Also acts as the schedule's TimedListener: start() hands itself to schedule.setListener, so
 * entries that fire arrive in onScheduledEvent.
 */
public final class ScteMetadataRelay extends BaseLifecycle
        implements MetadataEventSource, ListenerRegistry.TimedListener<ScteTag> {
    /**
     * Watches timeline changes to pick up new HLS media playlists; it is added in start() and
     * removed in stop().
     */
    private final PlayerEventListener playerListener;
    /**
     * Time updates are posted to this handler before exoPlayer is read.
     */
    private final Handler handler;
    private final EventEmitter eventEmitter;
    private final ExoPlayerWrapper exoPlayer;
    /**
     * Entries are keyed by microsecond time. They are filled by scheduleTags and moved by
     * updateTime, pause, resume, seekTo and finish.
     */
    private final ListenerRegistry<ScteTag> schedule;
    /**
     * Shifted tags already emitted as MetadataParsedEvent. A tag found here is not parsed or
     * emitted again, but it is still scheduled.
     */
    private final HashSet<ScteTag> handledTags;
    /**
     * Forwards the player's metadata output. Its ShouldRelayCheck ties forwarding to isRunning,
     * and its stored times are cleared on each source load and unload.
     */
    private final MetadataEmitter metadataRelay;
    /**
     * Last playlist handled. A timeline change that carries an equal playlist is ignored, so
     * repeated reports do not reschedule the tags.
     */
    private HlsMediaPlaylist currentPlaylist;
    /**
     * Target in seconds, saved by onSeek or onTimeShift until the matching Seeked or TimeShifted
     * event; null means no target is pending.
     */
    private Double seekTarget;
    /**
     * Window start in microseconds of the first usable window. It is set once, while still 0, and
     * serves as the base of the schedule's time line.
     */
    private long timeOffset;

    /**
     * Returns the current window's start time in microseconds. It returns windowTime unchanged
     * when there is no valid window at the current index or when window.isPlaceholder is set.
     */
    private final long resolveWindowTime(Timeline timeline, long windowTime) {
        // An index out of range, including any index on an empty timeline, gives null and so the
        // windowTime fallback. Example: a window with an unset start and positionInFirstPeriodUs
        // 1_500_700 passes through usToMs to 1500 and comes back as 1_500_000 microseconds.
        Timeline.Window window = MetadataHelper.getWindow(timeline, this.exoPlayer.getCurrentWindowIndex());

        // -9223372036854775807L marks an unset window start time
        return window != null && !window.isPlaceholder ? (window.windowStartTimeMs == -9223372036854775807L ? TimeUtils.millisToMicros(C.usToMs(window.positionInFirstPeriodUs)) : TimeUtils.millisToMicros(window.windowStartTimeMs)) : windowTime;
    }

    /**
     * Only wires the parts together; no listener is registered until start().
     */
    public ScteMetadataRelay(Handler handler, EventEmitter eventEmitter, ExoPlayerWrapper exoPlayer, ListenerRegistry<ScteTag> schedule, TimeService timeService) {
        super();
        this.handler = handler;
        this.eventEmitter = eventEmitter;
        this.exoPlayer = exoPlayer;
        this.schedule = schedule;
        // ShouldRelayCheck reads isRunning on each call, so the emitter follows start and stop
        // without being told about them.
        this.metadataRelay = new MetadataEmitter(new ShouldRelayCheck(), eventEmitter, timeService);
        this.handledTags = new HashSet<>();
        // Called by the player for every timeline change; only manifests of type HlsManifest are
        // handled.
        this.playerListener = new PlayerEventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                if (ScteMetadataRelay.this.isRunning()) {
                    if (manifest instanceof HlsManifest) {
                        HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
                        // Objects.equals also handles the first call, when currentPlaylist is
                        // still null, so the first playlist always counts as new.
                        if (!Objects.equals(ScteMetadataRelay.this.currentPlaylist, playlist)) {
                            // timeOffset is taken from the first non-empty timeline. If
                            // resolveWindowTime falls back to 0, it stays 0 and is tried again
                            // with the next new playlist.
                            if (ScteMetadataRelay.this.timeOffset == 0L && !timeline.isEmpty()) {
                                ScteMetadataRelay.this.timeOffset = ScteMetadataRelay.this.resolveWindowTime(timeline, 0L);
                            }

                            ScteMetadataRelay.this.currentPlaylist = playlist;
                            ScteMetadataRelay.this.handleScteTags(playlist, timeline);
                        }
                    }
                }
            }
        };
    }

    /**
     * Passes the end of playback on to the schedule through finish().
     */
    private final void onPlaybackFinished(PlaybackFinishedEvent it) {
        if (this.isRunning()) {
            this.schedule.finish();
        }

    }

    /**
     * Pauses the schedule for the length of the seek and keeps the target for onSeeked.
     */
    private final void onSeek(SeekEvent it) {
        if (this.isRunning()) {
            this.seekTarget = it.getSeekTarget();
            this.schedule.pause();
        }

    }

    /**
     * Hands the saved target to applySeekTarget, which either moves the schedule or resumes it.
     */
    private final void onSeeked(SeekedEvent it) {
        if (this.isRunning()) {
            this.applySeekTarget(this.seekTarget);
        }

    }

    /**
     * Clears the emitter's stored times so that times from the previous source are not reused.
     * Only HLS sources get the time listener that drives the schedule; for other types, an equal
     * TimeChangedListener is passed to off, which removes one added by an earlier HLS load.
     */
    private final void onSourceLoad(SourceLoadEvent it) {
        if (this.isRunning()) {
            this.metadataRelay.clear();
            if (it.getSource().getType() == MediaSourceType.HLS) {
                this.eventEmitter.on(Reflection.getOrCreateKotlinClass(TimeChangedEvent.class), new HlsTimeChangedListener(this));
            } else {
                this.eventEmitter.off(new TimeChangedListener(this));
            }

        }
    }

    /**
     * Drops the times stored by the emitter so the next source starts with none.
     */
    private final void onSourceUnloaded(SourceUnloadedEvent it) {
        if (this.isRunning()) {
            this.metadataRelay.clear();
        }

    }

    /**
     * The posted task reads the timeline and position later, on the handler's thread, and gives
     * the schedule the position plus the window start, in microseconds. Example: a position of
     * 4000 ms in a window starting at 10_000_000 gives updateTime(14_000_000).
     */
    private final void onTimeChanged(TimeChangedEvent it) {
        if (this.isRunning()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    long windowTime = ScteMetadataRelay.this.resolveWindowTime(ScteMetadataRelay.this.exoPlayer.getCurrentTimeline(), 0L);
                    ScteMetadataRelay.this.schedule.updateTime(TimeUtils.millisToMicros(ScteMetadataRelay.this.exoPlayer.getCurrentPosition()) + windowTime);
                }
            });
        }
    }

    /**
     * Works like onSeek for time shifts: the schedule stays paused until onTimeShifted.
     */
    private final void onTimeShift(TimeShiftEvent it) {
        if (this.isRunning()) {
            this.seekTarget = it.getTarget();
            this.schedule.pause();
        }

    }

    /**
     * Moves the schedule to the saved target, or resumes it if no target was saved.
     */
    private final void onTimeShifted(TimeShiftedEvent it) {
        if (this.isRunning()) {
            this.applySeekTarget(this.seekTarget);
        }

    }

    /**
     * Shifts the playlist tags by how far the current window start has moved from timeOffset,
     * emits the new ones as parsed metadata, then schedules all the shifted tags. Example:
     * timeOffset 10_000_000 and window start 12_000_000 give a shift of 2_000_000, so a tag at
     * 3_000_000 becomes 5_000_000 and is scheduled at 15_000_000 once scheduleTags adds timeOffset
     * back. This matches the position plus window start sent by onTimeChanged.
     */
    private final void handleScteTags(HlsMediaPlaylist playlist, Timeline timeline) {
        List<ScteTag> scteTags = playlist.scteTags;
        List shiftedTags = MetadataHelper.shiftTags(scteTags, this.resolveWindowTime(timeline, 0L) - this.timeOffset);

        // filterNewMetadata adds each new tag to handledTags, so a tag equal to one seen in an
        // earlier playlist is not emitted again.
        for (Metadata metadata : (List<Metadata>) MetadataHelper.filterNewMetadata(shiftedTags, this.handledTags)) {
            this.eventEmitter.emit(new MetadataParsedEvent(metadata, "SCTE"));
        }

        // Every shifted tag is scheduled, seen before or not, because scheduleTags empties the
        // schedule first.
        this.scheduleTags(shiftedTags, this.timeOffset);
    }

    /**
     * The target is cleared once it is used, so a later Seeked or TimeShifted with no target
     * pending resumes the schedule and does not seek again. Example: a target of 12.5 seconds
     * becomes seekTo(12_500_000).
     */
    private final void applySeekTarget(Double seekTarget) {
        if (seekTarget == null)
            this.schedule.resume();
        else {
            this.seekTarget = null;
            this.schedule.seekTo(TimeUtils.secondsToMicros(seekTarget.doubleValue()));
        }


    }

    /**
     * Clears the schedule first, so a new playlist replaces the previous entries instead of adding
     * to them. Each entry's time is tag.timeUs plus timeOffset.
     */
    private final void scheduleTags(List<? extends ScteTag> tags, long timeOffset) {
        this.schedule.clear();

        for (ScteTag tag : tags) {
            // tag.timeUs already includes the shift from handleScteTags, so adding timeOffset puts
            // the entry on the same base as updateTime.
            this.schedule.add(tag.timeUs + timeOffset, tag);
        }

    }

    /**
     * Called by the schedule when playback reaches an entry. The tag is parsed again and sent as a
     * MetadataEvent of type SCTE, apart from the MetadataParsedEvent sent when the tag was first
     * seen.
     */
    @Override
    public void onScheduledEvent(long mediaTime, ScteTag data) {
        if (this.isRunning()) {
            Metadata scteMetadata = MetadataParser.parseScteMetadata(data);
            this.eventEmitter.emit(new MetadataEvent(scteMetadata, "SCTE"));
        }
    }

    /**
     * Adds the metadata output, the timeline listener and seven event listeners. The TimeChanged
     * listener is added later, in onSourceLoad, and only for HLS sources. The schedule gets its
     * listener after all of these are in place.
     */
    @Override
    public void start() {
        super.start();
        this.exoPlayer.addMetadataOutput(this.metadataRelay);
        this.exoPlayer.addPlayerListener(this.playerListener);
        EventEmitter eventEmitter = this.eventEmitter;
        eventEmitter.on(Reflection.getOrCreateKotlinClass(TimeShiftedEvent.class), new TimeShiftedListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(TimeShiftEvent.class), new TimeShiftListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SeekedEvent.class), new SeekedListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SeekEvent.class), new SeekListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceLoadEvent.class), new SourceLoadListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceUnloadedEvent.class), new SourceUnloadedListener(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlaybackFinishedEvent.class), new PlaybackFinishedListener(this));
        this.schedule.setListener(this);
    }

    /**
     * The schedule loses its listener first and super.stop() runs last. Each off call takes a
     * fresh Remover that matches the listener added in start() or onSourceLoad, including the
     * TimeChanged one.
     */
    @Override
    public void stop() {
        this.schedule.setListener(null);
        EventEmitter eventEmitter = this.eventEmitter;
        eventEmitter.off(new SourceLoadRemover(this));
        eventEmitter.off(new SourceUnloadedRemover(this));
        eventEmitter.off(new SeekRemover(this));
        eventEmitter.off(new SeekedRemover(this));
        eventEmitter.off(new TimeShiftRemover(this));
        eventEmitter.off(new TimeShiftedRemover(this));
        eventEmitter.off(new TimeChangedRemover(this));
        eventEmitter.off(new PlaybackFinishedRemover(this));
        this.exoPlayer.removePlayerListener(this.playerListener);
        this.exoPlayer.removeMetadataOutput(this.metadataRelay);
        super.stop();
    }

    /**
     * Given to the MetadataEmitter as its shouldRelay check.
     */
    private final class ShouldRelayCheck implements Function0<Boolean> {
        @Override
        public Boolean invoke() {
            return ScteMetadataRelay.this.isRunning();
        }
    }

    // Function references compare equal by name, signature and receiver,
    // so a fresh instance is able to unregister an earlier registered one.

    private static final class HlsTimeChangedListener extends FunctionReferenceImpl implements Function1 {
        /**
         * Registered in onSourceLoad for HLS sources. TimeChangedListener and TimeChangedRemover
         * carry the same name, signature and receiver, so either of them can remove it.
         */
        HlsTimeChangedListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeChanged",
                    "onTimeChanged(Lcom/bitmovin/player/api/event/data/TimeChangedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeChanged((TimeChangedEvent) event);
            // Function1 must return a value; Unit.INSTANCE is the Kotlin result for a method with
            // no value.
            return Unit.INSTANCE;
        }
    }

    private static final class TimeChangedListener extends FunctionReferenceImpl implements Function1 {
        /**
         * Only passed to off in onSourceLoad, for sources that are not HLS.
         */
        TimeChangedListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeChanged",
                    "onTimeChanged(Lcom/bitmovin/player/api/event/data/TimeChangedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeChanged((TimeChangedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class TimeShiftedListener extends FunctionReferenceImpl implements Function1 {
        /**
         * The name and signature strings must match those of TimeShiftedRemover exactly, or stop()
         * leaves this listener registered.
         */
        TimeShiftedListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeShifted",
                    "onTimeShifted(Lcom/bitmovin/player/api/event/data/TimeShiftedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeShifted((TimeShiftedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class TimeShiftListener extends FunctionReferenceImpl implements Function1 {
        TimeShiftListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeShift",
                    "onTimeShift(Lcom/bitmovin/player/api/event/data/TimeShiftEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeShift((TimeShiftEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SeekedListener extends FunctionReferenceImpl implements Function1 {
        /**
         * Its strings must stay identical to those of SeekedRemover so that stop() can unregister
         * it.
         */
        SeekedListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSeeked", "onSeeked(Lcom/bitmovin/player/api/event/data/SeekedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSeeked((SeekedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SeekListener extends FunctionReferenceImpl implements Function1 {
        SeekListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSeek", "onSeek(Lcom/bitmovin/player/api/event/data/SeekEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSeek((SeekEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SourceLoadListener extends FunctionReferenceImpl implements Function1 {
        /**
         * Its strings must stay identical to those of SourceLoadRemover; this listener also
         * triggers the HLS time listener setup.
         */
        SourceLoadListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSourceLoad",
                    "onSourceLoad(Lcom/bitmovin/player/api/event/data/SourceLoadEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSourceLoad((SourceLoadEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SourceUnloadedListener extends FunctionReferenceImpl implements Function1 {
        SourceUnloadedListener(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSourceUnloaded",
                    "onSourceUnloaded(Lcom/bitmovin/player/api/event/data/SourceUnloadedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSourceUnloaded((SourceUnloadedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class PlaybackFinishedListener extends FunctionReferenceImpl implements Function1 {
        PlaybackFinishedListener(ScteMetadataRelay relay) {
            // Its strings must stay identical to those of PlaybackFinishedRemover so that stop()
            // can unregister it.
            super(1, relay, ScteMetadataRelay.class, "onPlaybackFinished",
                    "onPlaybackFinished(Lcom/bitmovin/player/api/event/data/PlaybackFinishedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onPlaybackFinished((PlaybackFinishedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SourceLoadRemover extends FunctionReferenceImpl implements Function1 {
        /**
         * Remover classes are passed only to off in stop(), where each serves as the key that
         * finds the listener added in start().
         */
        SourceLoadRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSourceLoad",
                    "onSourceLoad(Lcom/bitmovin/player/api/event/data/SourceLoadEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSourceLoad((SourceLoadEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SourceUnloadedRemover extends FunctionReferenceImpl implements Function1 {
        SourceUnloadedRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSourceUnloaded",
                    "onSourceUnloaded(Lcom/bitmovin/player/api/event/data/SourceUnloadedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSourceUnloaded((SourceUnloadedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SeekRemover extends FunctionReferenceImpl implements Function1 {
        SeekRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSeek", "onSeek(Lcom/bitmovin/player/api/event/data/SeekEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSeek((SeekEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class SeekedRemover extends FunctionReferenceImpl implements Function1 {
        SeekedRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onSeeked", "onSeeked(Lcom/bitmovin/player/api/event/data/SeekedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onSeeked((SeekedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class TimeShiftRemover extends FunctionReferenceImpl implements Function1 {
        TimeShiftRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeShift",
                    "onTimeShift(Lcom/bitmovin/player/api/event/data/TimeShiftEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeShift((TimeShiftEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class TimeShiftedRemover extends FunctionReferenceImpl implements Function1 {
        TimeShiftedRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeShifted",
                    "onTimeShifted(Lcom/bitmovin/player/api/event/data/TimeShiftedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeShifted((TimeShiftedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class TimeChangedRemover extends FunctionReferenceImpl implements Function1 {
        /**
         * Matches HlsTimeChangedListener, which is registered in onSourceLoad and not in start().
         */
        TimeChangedRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onTimeChanged",
                    "onTimeChanged(Lcom/bitmovin/player/api/event/data/TimeChangedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onTimeChanged((TimeChangedEvent) event);
            return Unit.INSTANCE;
        }
    }

    private static final class PlaybackFinishedRemover extends FunctionReferenceImpl implements Function1 {
        /**
         * Matches PlaybackFinishedListener; it is the last off call before the player listeners
         * are removed.
         */
        PlaybackFinishedRemover(ScteMetadataRelay relay) {
            super(1, relay, ScteMetadataRelay.class, "onPlaybackFinished",
                    "onPlaybackFinished(Lcom/bitmovin/player/api/event/data/PlaybackFinishedEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((ScteMetadataRelay) receiver).onPlaybackFinished((PlaybackFinishedEvent) event);
            return Unit.INSTANCE;
        }
    }
}
