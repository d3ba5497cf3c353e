// Stand-in for ExoPlayer 2.x SimpleExoPlayer: keeps what callers set, moves through idle, buffering, ready and ended as calls drive it, prepares the source's period, selects its tracks for the renderers and reports load errors, calling back its listeners; decodes and renders no audio or video.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Playback position comes from the system clock scaled by the playback speed rather than from a
 * renderer's media clock, and the player turns ready as soon as the period's tracks are known,
 * with no media buffered first.
 */
public class SimpleExoPlayer implements Player {

    public static final class Builder {
        public final Context context;
        public final RenderersFactory renderersFactory;
        /**
         * Null unless the caller sets it, unlike ExoPlayer's Builder, which defaults to a
         * DefaultTrackSelector; with null, selectTracks gives every renderer no selection.
         */
        public TrackSelector trackSelector;
        public LoadControl loadControl = new DefaultLoadControl();
        /**
         * Null unless set, unlike ExoPlayer's Builder, which defaults to the DefaultBandwidthMeter
         * singleton.
         */
        public BandwidthMeter bandwidthMeter;
        public Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        public boolean useLazyPreparation = true;
        public boolean buildCalled;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public SimpleExoPlayer build() {
            Assertions.checkState(!buildCalled);
            buildCalled = true;
            return new SimpleExoPlayer(this);
        }
    }

    public static final int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    public static final int DISCONTINUITY_REASON_SEEK = 1;
    public static final int TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED = 0;
    public static final int TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1;
    /** How often, in milliseconds, the engine checks for load errors and has its renderers render. */
    private static final int WORK_INTERVAL_MS = 10;

    /** A window that callers may fill when reading the timeline. */
    public final Timeline.Window window = new Timeline.Window();

    private final Looper applicationLooper;
    private final Handler handler;
    private final Renderer[] renderers;
    private final TrackSelector trackSelector;
    /**
     * Kept but never consulted: buffering ends when the period is prepared, not when a LoadControl
     * allows playback as in ExoPlayer.
     */
    private final LoadControl loadControl;
    private final BandwidthMeter bandwidthMeter;

    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<MetadataOutput> metadataOutputs = new CopyOnWriteArrayList<>();

    /** Source information reaches the player through its looper, as the engine hands it over from its playback thread. */
    private final MediaSource.MediaSourceCaller sourceCaller = this::postSourceInfo;
    private final Runnable endCheck = this::checkEnded;
    private final Runnable work = this::doSomeWork;
    private final Runnable reselection = this::selectTracks;

    private MediaSource mediaSource;
    private Timeline timeline = EmptyTimeline.INSTANCE;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private float volume = 1f;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int windowIndex;
    private long positionMs;
    /** Real time at which positionMs was taken while playing; -1 while not playing. */
    private long positionSinceRealtimeMs = -1;
    private MediaPeriod period;
    private boolean periodPrepared;
    private TrackGroupArray[] rendererTrackGroups;
    private SampleStream[] streams;
    private TrackSelection[] selections;

    public SimpleExoPlayer(Builder builder) {
        this.applicationLooper = builder.looper;
        this.handler = new Handler(applicationLooper);
        this.trackSelector = builder.trackSelector;
        this.loadControl = builder.loadControl;
        this.bandwidthMeter = builder.bandwidthMeter;
        // The renderers get video and audio listeners that ignore every event, and their metadata
        // is dropped, so video listeners and metadata outputs never hear from this player, unlike
        // ExoPlayer, which forwards these events.
        this.renderers = builder.renderersFactory.createRenderers(handler,
                new VideoRendererEventListener() { }, new AudioRendererEventListener() { },
                cues -> { for (TextOutput output : textOutputs) output.onCues(cues); }, metadata -> { });
        this.streams = new SampleStream[renderers.length];
        if (trackSelector != null) {
            trackSelector.init(() -> {
                handler.removeCallbacks(reselection);
                if (periodPrepared) {
                    handler.post(reselection);
                }
            }, bandwidthMeter);
        }
    }

    public Looper getApplicationLooper() {
        return applicationLooper;
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    // Listeners

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    // Surfaces, renderers and parameters

    public void setVideoSurface(Surface surface) {
        // Only stores the surface; no video renderer receives it, unlike ExoPlayer, which hands
        // the surface to each video renderer.
        this.surface = surface;
        this.surfaceHolder = null;
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        this.surface = null;
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public int getRendererType(int index) {
        return renderers[index].getTrackType();
    }

    public void setVolume(float volume) {
        // Clamps to 0..1 but neither passes the volume to audio renderers nor tells listeners of
        // the change, unlike ExoPlayer, which does both.
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        PlaybackParameters parameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        if (parameters.equals(this.playbackParameters)) {
            return;
        }
        updatePosition();
        this.playbackParameters = parameters;
        scheduleEndCheck();
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(parameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        // Stored only: seekTo always lands on the exact position whatever the tolerances, unlike
        // ExoPlayer, which may move a seek to a sync point.
        this.seekParameters = seekParameters != null ? seekParameters : SeekParameters.DEFAULT;
    }

    public SeekParameters getSeekParameters() {
        return seekParameters;
    }

    // Playlist and preparation

    public void setMediaSource(MediaSource mediaSource) {
        releaseSource();
        this.mediaSource = mediaSource;
        windowIndex = 0;
        positionMs = 0;
        setTimeline(EmptyTimeline.INSTANCE, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    }

    /**
     * Moves from idle to buffering and asks the media source for its timeline; the player is
     * ready once the source has reported one.
     */
    public void prepare() {
        if (playbackState != STATE_IDLE || mediaSource == null) {
            return;
        }
        setPlaybackState(STATE_BUFFERING);
        mediaSource.prepareSource(sourceCaller, null);
    }

    private void postSourceInfo(MediaSource source, Timeline timeline) {
        handler.post(() -> onSourceInfoRefreshed(source, timeline));
    }

    private void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        if (source != mediaSource || released) {
            return;
        }
        setTimeline(timeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        if (timeline.isEmpty()) {
            if (playbackState == STATE_BUFFERING) {
                setPlaybackState(STATE_ENDED);
            }
        } else if (period == null) {
            period = mediaSource.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), new Allocator() { },
                    C.msToUs(positionMs));
            period.prepare(this::onPeriodPrepared, C.msToUs(positionMs));
        }
    }

    private void onPeriodPrepared(MediaPeriod preparedPeriod) {
        if (preparedPeriod != period || released) {
            return;
        }
        periodPrepared = true;
        rendererTrackGroups = mapTrackGroups(period.getTrackGroups());
        selectTracks();
        if (playbackState == STATE_BUFFERING) {
            setPlaybackState(STATE_READY);
        }
    }

    /** Each group of the period goes to the first renderer of its track type. */
    private TrackGroupArray[] mapTrackGroups(TrackGroupArray groups) {
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (Renderer renderer : renderers) {
            mapped.add(new ArrayList<>());
        }
        // A group goes to the first renderer of its type even if that renderer cannot play it,
        // unlike ExoPlayer's MappingTrackSelector, which picks the renderer reporting the best
        // format support.
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            int type = group.length == 0 ? C.TRACK_TYPE_UNKNOWN : MimeTypes.getTrackType(group.getFormat(0).sampleMimeType);
            for (int i = 0; i < renderers.length; i++) {
                if (renderers[i].getTrackType() == type) {
                    mapped.get(i).add(group);
                    break;
                }
            }
        }
        TrackGroupArray[] rendererGroups = new TrackGroupArray[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererGroups[i] = new TrackGroupArray(mapped.get(i).toArray(new TrackGroup[0]));
        }
        return rendererGroups;
    }

    /**
     * Runs the track selector on the period's groups as mapped to the renderers; when the
     * selections changed, hands them to the period, enables each renderer with the stream of its
     * selection and tells the listeners.
     */
    private void selectTracks() {
        if (!periodPrepared || released) {
            return;
        }
        int[] types = new int[renderers.length];
        int[][][] supports = new int[renderers.length][][];
        for (int i = 0; i < renderers.length; i++) {
            types[i] = renderers[i].getTrackType();
            supports[i] = new int[rendererTrackGroups[i].length][];
            for (int g = 0; g < rendererTrackGroups[i].length; g++) {
                TrackGroup group = rendererTrackGroups[i].get(g);
                supports[i][g] = new int[group.length];
                for (int t = 0; t < group.length; t++) {
                    supports[i][g][t] = renderers[i].supportsFormat(group.getFormat(t));
                }
            }
        }
        TrackSelection[] newSelections = trackSelector instanceof MappingTrackSelector
                ? ((MappingTrackSelector) trackSelector).selectTracks(new MappingTrackSelector.MappedTrackInfo(types,
                        rendererTrackGroups, supports, new int[renderers.length])).second
                : new TrackSelection[renderers.length];
        if (selections != null && isEquivalent(selections, newSelections)) {
            return;
        }
        selections = newSelections;
        long positionUs = C.msToUs(getCurrentPosition());
        SampleStream[] oldStreams = streams;
        streams = period.selectTracks(selections, positionUs);
        for (int i = 0; i < renderers.length; i++) {
            if (streams[i] == null) {
                renderers[i].disable();
            } else if (streams[i] != oldStreams[i]) {
                Format[] formats = new Format[selections[i].length()];
                for (int t = 0; t < formats.length; t++) {
                    formats[t] = selections[i].getFormat(t);
                }
                renderers[i].enable(formats, streams[i], positionUs);
            }
        }
        releaseStreams(oldStreams, streams);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(period.getTrackGroups(), new TrackSelectionArray(selections));
        }
    }

    /** Whether each renderer keeps the same tracks of the same group. */
    private static boolean isEquivalent(TrackSelection[] old, TrackSelection[] selections) {
        for (int i = 0; i < old.length; i++) {
            if (old[i] == null || selections[i] == null) {
                if (old[i] != selections[i]) {
                    return false;
                }
                continue;
            }
            if (old[i].getTrackGroup() != selections[i].getTrackGroup() || old[i].length() != selections[i].length()) {
                return false;
            }
            for (int t = 0; t < old[i].length(); t++) {
                if (old[i].getIndexInTrackGroup(t) != selections[i].getIndexInTrackGroup(t)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void releaseStreams(SampleStream[] streams, SampleStream[] kept) {
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] != null && streams[i] != kept[i]) {
                streams[i].release();
            }
        }
    }

    /**
     * The engine's work while buffering or ready: a load error of the source, the period or a
     * stream stops playback and reaches the listeners; otherwise the renderers render at the
     * position.
     */
    private void doSomeWork() {
        if (released || (playbackState != STATE_BUFFERING && playbackState != STATE_READY)) {
            return;
        }
        try {
            mediaSource.maybeThrowSourceInfoRefreshError();
            if (period != null && !periodPrepared) {
                period.maybeThrowPrepareError();
            } else if (periodPrepared) {
                long positionUs = C.msToUs(getCurrentPosition());
                for (Renderer renderer : renderers) {
                    renderer.maybeThrowStreamError();
                    renderer.render(positionUs);
                }
            }
        } catch (IOException | ExoPlaybackException | RuntimeException e) {
            onPlaybackError(e instanceof ExoPlaybackException ? (ExoPlaybackException) e : new ExoPlaybackException(e));
            return;
        }
        handler.postDelayed(work, WORK_INTERVAL_MS);
    }

    /** As the engine on a playback error: the source is released and the player idles, keeping its position. */
    private void onPlaybackError(ExoPlaybackException error) {
        updatePosition();
        releaseSource();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void setTimeline(Timeline timeline, int reason) {
        if (timeline == this.timeline) {
            return;
        }
        this.timeline = timeline;
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, reason);
        }
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** The manifest of the current window, as its media source put it in the timeline. */
    public Object getCurrentManifest() {
        return timeline.isEmpty() ? null : timeline.getWindow(windowIndex, new Timeline.Window()).manifest;
    }

    // Playback

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        updatePosition();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        onPlayingMaybeChanged(wasPlaying);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /**
     * Seeks within the given window. A seek at or past the known duration ends playback; a seek
     * back from the end makes the player ready again.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (playbackState == STATE_IDLE && mediaSource == null) {
            return;
        }
        // Takes any window index, unlike ExoPlayer, which throws IllegalSeekPositionException for
        // an index outside a non-empty timeline.
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        if (positionSinceRealtimeMs != -1) {
            positionSinceRealtimeMs = SystemClock.elapsedRealtime();
        }
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        long durationMs = getDuration();
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || this.positionMs < durationMs)) {
            // Goes straight back to ready, unlike ExoPlayer, where a seek puts the player into
            // buffering until media at the new position is loaded.
            setPlaybackState(STATE_READY);
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
        checkEnded();
    }

    /**
     * The position in milliseconds; it advances with real time while playing, at the playback
     * speed.
     */
    public long getCurrentPosition() {
        updatePosition();
        return positionMs;
    }

    /**
     * Nothing is loaded, so the buffered position is the current position.
     */
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /**
     * The duration of the current window as its source reported it, or C.TIME_UNSET.
     */
    public long getDuration() {
        if (timeline.isEmpty() || windowIndex >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        return C.usToMs(timeline.getWindow(windowIndex, new Timeline.Window()).durationUs);
    }

    public void stop(boolean reset) {
        updatePosition();
        releaseSource();
        if (reset) {
            mediaSource = null;
            positionMs = 0;
            setTimeline(EmptyTimeline.INSTANCE, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
        }
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        if (released) {
            return;
        }
        updatePosition();
        releaseSource();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        released = true;
        listeners.clear();
        analyticsListeners.clear();
        textOutputs.clear();
        videoListeners.clear();
        metadataOutputs.clear();
        surface = null;
        surfaceHolder = null;
    }

    private void releaseSource() {
        handler.removeCallbacks(reselection);
        if (period != null) {
            for (Renderer renderer : renderers) {
                renderer.disable();
            }
            releaseStreams(streams, new SampleStream[streams.length]);
            streams = new SampleStream[renderers.length];
            period.release();
            period = null;
            periodPrepared = false;
            selections = null;
        }
        if (mediaSource != null && playbackState != STATE_IDLE) {
            mediaSource.releaseSource(sourceCaller);
        }
    }

    private void setPlaybackState(int state) {
        if (state == playbackState) {
            return;
        }
        boolean wasPlaying = isPlaying();
        updatePosition();
        playbackState = state;
        handler.removeCallbacks(work);
        if (state == STATE_BUFFERING || state == STATE_READY) {
            handler.post(work);
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackStateChanged(state);
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        onPlayingMaybeChanged(wasPlaying);
    }

    private void onPlayingMaybeChanged(boolean wasPlaying) {
        boolean playing = isPlaying();
        positionSinceRealtimeMs = playing ? SystemClock.elapsedRealtime() : -1;
        scheduleEndCheck();
        if (playing != wasPlaying) {
            for (Player.EventListener listener : listeners) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    private void updatePosition() {
        if (positionSinceRealtimeMs == -1) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        positionMs += (long) ((now - positionSinceRealtimeMs) * playbackParameters.speed);
        positionSinceRealtimeMs = now;
        long durationMs = getDuration();
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        long durationMs = getDuration();
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            long remainingMs = (long) Math.ceil((durationMs - getCurrentPosition()) / playbackParameters.speed);
            handler.postDelayed(endCheck, Math.max(0, remainingMs));
        }
    }

    private void checkEnded() {
        long durationMs = getDuration();
        if (playbackState == STATE_READY && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            setPlaybackState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private static final class EmptyTimeline extends Timeline {
        static final EmptyTimeline INSTANCE = new EmptyTimeline();

        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }
    }
}
