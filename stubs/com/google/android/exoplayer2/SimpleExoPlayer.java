// Stand-in for ExoPlayer 2.x SimpleExoPlayer: keeps what callers set, moves through idle, buffering, ready and ended as calls drive it, calls back its listeners; decodes and renders nothing.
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        public final Context context;
        public final RenderersFactory renderersFactory;
        public TrackSelector trackSelector;
        public LoadControl loadControl = new DefaultLoadControl();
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

    /** A window that callers may fill when reading the timeline. */
    public final Timeline.Window window = new Timeline.Window();

    private final Looper applicationLooper;
    private final Handler handler;
    private final Renderer[] renderers;
    private final TrackSelector trackSelector;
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

    public SimpleExoPlayer(Builder builder) {
        this.applicationLooper = builder.looper;
        this.handler = new Handler(applicationLooper);
        this.trackSelector = builder.trackSelector;
        this.loadControl = builder.loadControl;
        this.bandwidthMeter = builder.bandwidthMeter;
        this.renderers = builder.renderersFactory.createRenderers(handler,
                new VideoRendererEventListener() { }, new AudioRendererEventListener() { },
                cues -> { for (TextOutput output : textOutputs) output.onCues(cues); }, metadata -> { });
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
        if (playbackState == STATE_BUFFERING && !timeline.isEmpty()) {
            selectTracks();
        }
        if (playbackState == STATE_BUFFERING) {
            setPlaybackState(timeline.isEmpty() ? STATE_ENDED : STATE_READY);
        }
    }

    /**
     * Hands the track selector the mapping of the prepared period to the renderers, as the engine
     * does before it gets ready: the renderers' types, each with the groups its period exposes
     * (the stand-in periods expose none).
     */
    private void selectTracks() {
        if (!(trackSelector instanceof MappingTrackSelector)) {
            return;
        }
        int[] types = new int[renderers.length];
        TrackGroupArray[] groups = new TrackGroupArray[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            types[i] = renderers[i].getTrackType();
            groups[i] = TrackGroupArray.EMPTY;
        }
        ((MappingTrackSelector) trackSelector).selectTracks(new MappingTrackSelector.MappedTrackInfo(types, groups,
                new int[renderers.length][0][], new int[renderers.length]));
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
        if (reset) {
            releaseSource();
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
