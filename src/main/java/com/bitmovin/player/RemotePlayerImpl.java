/*
 * Implements the player and remote-control APIs for playback on a cast session by forwarding most
 * calls to injected services for playback, time, buffer, subtitles, thumbnails, audio, quality and
 * low latency. The constructor stores its collaborators, registers the session listener with the
 * cast context's session manager and then runs setup. If a session is already connected, setup
 * loads the configured source on it and emits a cast-started event. VR, gyroscope, surface and ad
 * calls do nothing or return fixed values. destroy undoes the listener registration and releases
 * the media loader.
 */
package com.bitmovin.player;

import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.api.event.data.CastStartEvent;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.video.VideoQualityService;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no playback state of its own: every value comes from a collaborator at the moment of the
 * call.
 */
public final class RemotePlayerImpl implements PlayerAPI, RemoteControlAPI {
    /**
     * castStop and castVideo post their dialog work to this main-thread handler instead of running
     * it on the caller's thread.
     */
    private final Handler mainHandler;
    /**
     * Supplies the session manager that finds the current cast session and that adds or removes
     * the listener.
     */
    private final CastContext castContext;
    private final CastMessagingService castMessagingService;
    /**
     * setup (through CastSessionKt) and castVideo emit their started events here.
     */
    private final EventEmitter eventEmitter;
    /**
     * Provides the player configuration used by getConfig and loadMediaOnCast, and the source
     * configuration that gets loaded onto the session.
     */
    private final ConfigService configService;
    /**
     * Answers current time, duration and time-shift queries; low-latency values go through
     * lowLatencyApi instead.
     */
    private final TimeService timeService;
    /**
     * Backs playback state, volume, mute, seek, time shift, speed and the dropped-frame count.
     */
    private final PlaybackService playbackService;
    private final BufferService bufferService;
    private final SubtitleController captionService;
    private final ThumbnailService thumbnailService;
    private final AudioController audioService;
    private final VideoQualityService videoQualityService;
    private final AudioQualityService audioQualityService;
    /**
     * getBuffer, getLowLatency and getVr return these three objects as they are; the low-latency
     * getters and setters also route through lowLatencyApi.
     */
    private final BufferApi bufferApi;
    private final LowLatencyApi lowLatencyApi;
    private final VrApi vrApi;
    /**
     * Sends the configured source to a session in loadMediaOnCast and is released in destroy.
     */
    private final CastMediaLoader castMediaLoader;
    /**
     * Registered in the constructor and removed in destroy, both times for CastSession events.
     */
    private final CastSessionListener castSessionManagerListener;

    public RemotePlayerImpl(Handler handler,
                       CastContext castContext,
                       CastMessagingService castMessagingService,
                       EventEmitter eventEmitter,
                       ConfigService configService,
                       TimeService timeService,
                       PlaybackService playbackService,
                       BufferService bufferService,
                       SubtitleController subtitleController,
                       ThumbnailService thumbnailService,
                       AudioController audioController,
                       VideoQualityService videoQualityService,
                       AudioQualityService audioQualityService,
                       BufferApi bufferApi,
                       LowLatencyApi lowLatencyApi,
                       VrApi vrApi,
                       CastMediaLoader castMediaLoader,
                       CastSessionListener castSessionListener) {
        // Each Kotlin null check throws before any field is assigned, so a partly built instance
        // never registers a listener.
        Intrinsics.checkNotNullParameter(handler, "mainHandler");
        Intrinsics.checkNotNullParameter(castContext, "castContext");
        Intrinsics.checkNotNullParameter(castMessagingService, "castMessagingService");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        Intrinsics.checkNotNullParameter(playbackService, "playbackService");
        Intrinsics.checkNotNullParameter(bufferService, "bufferService");
        Intrinsics.checkNotNullParameter(subtitleController, "captionService");
        Intrinsics.checkNotNullParameter(thumbnailService, "thumbnailService");
        Intrinsics.checkNotNullParameter(audioController, "audioService");
        Intrinsics.checkNotNullParameter(videoQualityService, "videoQualityService");
        Intrinsics.checkNotNullParameter(audioQualityService, "audioQualityService");
        Intrinsics.checkNotNullParameter(bufferApi, "bufferApi");
        Intrinsics.checkNotNullParameter(lowLatencyApi, "lowLatencyApi");
        Intrinsics.checkNotNullParameter(vrApi, "vrApi");
        Intrinsics.checkNotNullParameter(castMediaLoader, "castMediaLoader");
        Intrinsics.checkNotNullParameter(castSessionListener, "castSessionManagerListener");
        this.mainHandler = handler;
        this.castContext = castContext;
        this.castMessagingService = castMessagingService;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.bufferService = bufferService;
        this.captionService = subtitleController;
        this.thumbnailService = thumbnailService;
        this.audioService = audioController;
        this.videoQualityService = videoQualityService;
        this.audioQualityService = audioQualityService;
        this.bufferApi = bufferApi;
        this.lowLatencyApi = lowLatencyApi;
        this.vrApi = vrApi;
        this.castMediaLoader = castMediaLoader;
        this.castSessionManagerListener = castSessionListener;
        // Runs only after every field is set, because setup uses castContext, configService,
        // castMediaLoader and eventEmitter. Registration comes first, and setup then handles a
        // session that is already connected.
        registerCastListener();
        // setup only null-checks the configuration it receives and then acts on the current
        // session.
        setup(getConfig());
    }

    /**
     * Static accessor for the emitter, called from the anonymous Runnable in castVideo.
     */
    public static final EventEmitter getEventEmitter(RemotePlayerImpl remotePlayerImpl) {
        return remotePlayerImpl.eventEmitter;
    }

    /**
     * Removes the listener added by registerCastListener; both use the CastSession class, so the
     * two calls match.
     */
    private final void unregisterCastListener() {
        this.castContext.getSessionManager().removeSessionManagerListener(this.castSessionManagerListener, CastSession.class);
    }

    private final void registerCastListener() {
        this.castContext.getSessionManager().addSessionManagerListener(this.castSessionManagerListener, CastSession.class);
    }

    // Loads the configured source on the current cast session, if one is connected.
    private final void loadMediaOnCast() {
        // checkNotNullExpressionValue throws if the cast context yields no session manager.
        SessionManager sessionManager = this.castContext.getSessionManager();
        Intrinsics.checkNotNullExpressionValue(sessionManager, "castContext.sessionManager");
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        // Nothing is loaded without a connected session, and nothing is loaded when the config
        // service holds no source.
        if (currentCastSession != null && currentCastSession.isConnected()) {
            SourceConfiguration sourceConfiguration = this.configService.getSourceConfiguration();
            if (sourceConfiguration != null) {
                CastMediaLoader castMediaLoader = this.castMediaLoader;
                // Autoplay falls back to false when the player configuration has no playback
                // configuration. The current speed from the playback service is passed along with
                // the source's start offset and its timeline reference.
                PlaybackConfiguration playbackConfiguration = this.configService.getPlayerConfiguration().getPlaybackConfiguration();
                castMediaLoader.load(currentCastSession, playbackConfiguration != null ? playbackConfiguration.isAutoplayEnabled() : false, getPlaybackSpeed(), sourceConfiguration.getStartOffset(), sourceConfiguration.getStartOffsetTimelineReference(), false);
            }
        }
    }

    /**
     * Reads the cast manager singleton on every call, so the answer follows its current state;
     * isCastAvailable and isCasting use the same pattern.
     */
    public final boolean isCastConnecting() {
        BitmovinCastManager bitmovinCastManager = BitmovinCastManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(bitmovinCastManager, "BitmovinCastManager.getInstance()");
        return bitmovinCastManager.isConnecting();
    }

    /**
     * Adds the track through the subtitle controller, then returns the controller that the track
     * itself exposes.
     */
    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack subtitleTrack) {
        Intrinsics.checkNotNullParameter(subtitleTrack, "subtitle");
        this.captionService.addSubtitle(subtitleTrack);
        return subtitleTrack.getController();
    }

    /**
     * Posts the shared CastStopRunnable, which opens the cast manager's dialog on the main thread;
     * this method returns before the dialog appears.
     */
    @Override
    public void castStop() {
        this.mainHandler.post(CastStopRunnable.instance);
    }

    /**
     * Opens the cast dialog on the main thread and emits CastStartEvent only when showDialog
     * returns true; a false result emits nothing.
     */
    @Override
    public void castVideo() {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (BitmovinCastManager.getInstance().showDialog()) {
                    RemotePlayerImpl.getEventEmitter(RemotePlayerImpl.this).emit(new CastStartEvent());
                }
            }
        });
    }

    /**
     * Unregisters the session listener before releasing the media loader, so no further session
     * callbacks reach it.
     */
    @Override
    public void destroy() {
        unregisterCastListener();
        this.castMediaLoader.release();
    }

    /**
     * The gyroscope and touch-control toggles do nothing here, and the matching queries return
     * false.
     */
    @Override
    public void disableGyroscope() {
    }

    @Override
    public void disableTouchControl() {
    }

    @Override
    public void enableGyroscope() {
    }

    @Override
    public void enableTouchControl() {
    }

    @Override
    public AudioTrack getAudio() {
        return this.audioService.getAudio();
    }

    @Override
    public double getAudioBufferLength() {
        return this.bufferService.getAudioBufferLength();
    }

    @Override
    public AudioQuality getAudioQuality() {
        return this.audioQualityService.getAudioQuality();
    }

    /**
     * The service's null array becomes an empty one, so callers can iterate without a null check;
     * the other getAvailable methods do the same.
     */
    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioTrack[] audioTrackArrAvailableAudio = this.audioService.getAvailableAudio();
        return audioTrackArrAvailableAudio == null ? new AudioTrack[0] : audioTrackArrAvailableAudio;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQuality[] audioQualityArrAvailableAudioQualities = this.audioQualityService.getAvailableAudioQualities();
        return audioQualityArrAvailableAudioQualities == null ? new AudioQuality[0] : audioQualityArrAvailableAudioQualities;
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleTrack[] subtitleTrackArrAvailableSubtitles = this.captionService.getAvailableSubtitles();
        return subtitleTrackArrAvailableSubtitles == null ? new SubtitleTrack[0] : subtitleTrackArrAvailableSubtitles;
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQuality[] videoQualityArrAvailableVideoQualities = this.videoQualityService.getAvailableVideoQualities();
        return videoQualityArrAvailableVideoQualities == null ? new VideoQuality[0] : videoQualityArrAvailableVideoQualities;
    }

    /**
     * Returns the injected BufferApi itself, not a wrapper around bufferService.
     */
    @Override
    public BufferApi getBuffer() {
        return this.bufferApi;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return this.lowLatencyApi.getCatchupConfiguration();
    }

    @Override
    public PlayerConfiguration getConfig() {
        return this.configService.getPlayerConfiguration();
    }

    @Override
    public double getCurrentTime() {
        return this.timeService.getCurrentTime();
    }

    /**
     * Frame rate is read from no service and is always 0.
     */
    @Override
    public float getCurrentVideoFrameRate() {
        return 0.0f;
    }

    @Override
    public int getDroppedVideoFrames() {
        return this.playbackService.getDroppedFrames();
    }

    @Override
    public double getDuration() {
        return this.timeService.getDuration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return this.lowLatencyApi.getFallbackConfiguration();
    }

    /**
     * The orientation providers and the viewing direction return null, the direction-change
     * settings return 0, and their setters do nothing.
     */
    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return null;
    }

    @Override
    public double getLatency() {
        return this.lowLatencyApi.getLatency();
    }

    @Override
    public LowLatencyApi getLowLatency() {
        return this.lowLatencyApi;
    }

    @Override
    public double getMaxTimeShift() {
        return this.timeService.getMaxTimeShift();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return this.audioQualityService.getPlaybackAudioData();
    }

    /**
     * loadMediaOnCast also reads this value, so a newly loaded source keeps the current speed.
     */
    @Override
    public float getPlaybackSpeed() {
        return this.playbackService.getPlaybackSpeed();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return this.videoQualityService.getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return this.captionService.getSubtitle();
    }

    @Override
    public double getTargetLatency() {
        return this.lowLatencyApi.getTargetLatency();
    }

    @Override
    public Thumbnail getThumbnail(double d) {
        return this.thumbnailService.getThumbnail(d);
    }

    @Override
    public double getTimeShift() {
        return this.timeService.getTimeShift();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return null;
    }

    @Override
    public double getVideoBufferLength() {
        return this.bufferService.getVideoBufferLength();
    }

    @Override
    public VideoQuality getVideoQuality() {
        return this.videoQualityService.getVideoQuality();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return null;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return 0.0d;
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return 0.0d;
    }

    @Override
    public int getVolume() {
        return this.playbackService.getVolume();
    }

    @Override
    public VrApi getVr() {
        return this.vrApi;
    }

    /**
     * isAd, isStereo, isGyroscopeEnabled and isTouchControlEnabled all return a fixed false.
     */
    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isCastAvailable() {
        BitmovinCastManager bitmovinCastManager = BitmovinCastManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(bitmovinCastManager, "BitmovinCastManager.getInstance()");
        return bitmovinCastManager.isCastAvailable();
    }

    @Override
    public boolean isCasting() {
        BitmovinCastManager bitmovinCastManager = BitmovinCastManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(bitmovinCastManager, "BitmovinCastManager.getInstance()");
        return bitmovinCastManager.isConnected();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return false;
    }

    @Override
    public boolean isLive() {
        return this.playbackService.isLive();
    }

    @Override
    public boolean isMuted() {
        return this.playbackService.isMuted();
    }

    @Override
    public boolean isPaused() {
        return this.playbackService.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return this.playbackService.isPlaying();
    }

    @Override
    public boolean isStalled() {
        return this.playbackService.isStalled();
    }

    @Override
    public boolean isStereo() {
        return false;
    }

    @Override
    public boolean isTouchControlEnabled() {
        return false;
    }

    /**
     * Null-checks the argument, then loads the source held by the config service onto a connected
     * session.
     */
    @Override
    public void load(SourceConfiguration sourceConfiguration) {
        Intrinsics.checkNotNullParameter(sourceConfiguration, "sourceConfiguration");
        loadMediaOnCast();
    }

    /**
     * Follows the same path as the SourceConfiguration overload: the source item goes only through
     * the null check.
     */
    @Override
    public void load(SourceItem sourceItem) {
        Intrinsics.checkNotNullParameter(sourceItem, "sourceItem");
        loadMediaOnCast();
    }

    /**
     * Only the null check runs for the direction.
     */
    @Override
    public void moveViewingDirection(Vector3 vector3) {
        Intrinsics.checkNotNullParameter(vector3, "direction");
    }

    @Override
    public void mute() {
        this.playbackService.mute();
    }

    @Override
    public void pause() {
        this.playbackService.pause();
    }

    @Override
    public void play() {
        this.playbackService.play();
    }

    @Override
    public void preload() {
        this.bufferService.preload();
    }

    /**
     * The id string is passed on without a check, so a null reaches the subtitle controller as it
     * is.
     */
    @Override
    public void removeSubtitle(String str) {
        this.captionService.removeSubtitle(str);
    }

    /**
     * Ad scheduling and the ad view group only null-check their arguments, and skipAd does
     * nothing.
     */
    @Override
    public void scheduleAd(AdItem adItem) {
        Intrinsics.checkNotNullParameter(adItem, "adItem");
    }

    @Override
    public void seek(double d) {
        this.playbackService.seek(d);
    }

    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "adViewGroup");
    }

    /**
     * setAudio, setAudioQuality, setSubtitle and setVideoQuality forward their string ids without
     * null checks.
     */
    @Override
    public void setAudio(String str) {
        this.audioService.setAudio(str);
    }

    @Override
    public void setAudioQuality(String str) {
        this.audioQualityService.setAudioQuality(str);
    }

    /**
     * Throws on a null configuration before forwarding, a check that LowLatencyApiImpl itself does
     * not make.
     */
    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
        Intrinsics.checkNotNullParameter(lowLatencySynchronizationConfiguration, "catchupConfiguration");
        this.lowLatencyApi.setCatchupConfiguration(lowLatencySynchronizationConfiguration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
        Intrinsics.checkNotNullParameter(lowLatencySynchronizationConfiguration, "fallbackConfiguration");
        this.lowLatencyApi.setFallbackConfiguration(lowLatencySynchronizationConfiguration);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
    }

    /**
     * Does nothing with the bitrate value.
     */
    @Override
    public void setMaxSelectableVideoBitrate(int i) {
    }

    @Override
    public void setPlaybackSpeed(float f) {
        this.playbackService.setPlaybackSpeed(f);
    }

    @Override
    public void setStereo(boolean z) {
    }

    @Override
    public void setSubtitle(String str) {
        this.captionService.setSubtitle(str);
    }

    /**
     * Both setSurface overloads only null-check their argument.
     */
    @Override
    public void setSurface(Surface surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        Intrinsics.checkNotNullParameter(surfaceHolder, "surfaceHolder");
    }

    /**
     * Unlike the two configuration setters, this takes a primitive, so there is no null check.
     */
    @Override
    public void setTargetLatency(double d) {
        this.lowLatencyApi.setTargetLatency(d);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
    }

    @Override
    public void setVideoQuality(String str) {
        this.videoQualityService.setVideoQuality(str);
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double d) {
    }

    @Override
    public void setViewingDirectionChangeThreshold(double d) {
    }

    @Override
    public void setVolume(int i) {
        this.playbackService.setVolume(i);
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
    }

    /**
     * Loads the current source on a connected session, then reports that session as started
     * through CastSessionKt.onConnected. Called from the constructor, it can also be called again
     * later.
     */
    @Override
    public void setup(PlayerConfiguration playerConfiguration) {
        Intrinsics.checkNotNullParameter(playerConfiguration, "playerConfiguration");
        // Loading comes first, so the media request goes out before the messaging service hears of
        // the connection and before CastStartedEvent is emitted.
        loadMediaOnCast();
        SessionManager sessionManager = this.castContext.getSessionManager();
        Intrinsics.checkNotNullExpressionValue(sessionManager, "castContext.sessionManager");
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        if (currentCastSession != null) {
            // A session that exists but is not connected is treated as absent.
            if (!currentCastSession.isConnected()) {
                currentCastSession = null;
            }
            if (currentCastSession != null) {
                // onConnected checks isConnected again itself, so a session that drops between the
                // two checks emits nothing.
                CastSessionKt.onConnected(currentCastSession, this.eventEmitter, this.castMessagingService);
            }
        }
    }

    @Override
    public void skipAd() {
    }

    @Override
    public void timeShift(double d) {
        this.playbackService.timeShift(d);
    }

    /**
     * Stops the media on the connected session's remote media client. With no session, a
     * disconnected session or no client, it does nothing.
     */
    @Override
    public void unload() {
        SessionManager sessionManager = this.castContext.getSessionManager();
        Intrinsics.checkNotNullExpressionValue(sessionManager, "castContext.sessionManager");
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        if (currentCastSession != null) {
            if (!currentCastSession.isConnected()) {
                currentCastSession = null;
            }
            if (currentCastSession != null) {
                RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient.stop();
                }
            }
        }
    }

    @Override
    public void unmute() {
        this.playbackService.unmute();
    }
}
