/*
 * Implements the player API by delegating each call to injected services and to a wrapped
 * ExoPlayer instance, keeping only two state flags and a few cached VR objects itself. The
 * constructor stores every collaborator and then runs setup with the configuration held by the
 * config service, so a configured source item starts loading at construction. Loading builds a
 * media source through the factory, shares one loader factory with the player as its time
 * provider, configures the track selector, prepares the player and emits load events. Playback
 * controls and getters are routed to the ad service whenever an ad is active, and to the playback,
 * time and buffer services otherwise. When no ad service was injected, isAd is false and every
 * routed call takes the content path.
 */
package com.bitmovin.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.TweaksConfiguration;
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
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.exoplayer.source.TrackAwareLoaderFactory;
import com.bitmovin.player.exoplayer.source.MediaSourceFactory;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.ads.AdService;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.drm.DrmEventSource;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.video.VideoQualityService;
import com.bitmovin.player.video.FrameRateService;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.util.DeviceInfo;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

/**
 * Core implementation of the BitmovinPlayer API.
 * <p>
 * A {@code PlayerImpl} represents a media player that can play one source at a time.
 */
public final class PlayerImpl implements PlayerAPI {

    /**
     * Used only to reach the audio system service when a tunneling audio session id is generated.
     */
    private final Context context;
    private final EventEmitter eventEmitter;
    private final ConfigService configService;

    /**
     * Turns error codes into messages for error events and dispatches warnings for tracks the
     * selector removes.
     */
    private final DeficiencyService deficiencyService;
    private final TimeService timeService;
    private final PlaybackService playbackService;
    private final BufferService bufferService;
    private final SubtitleController captionService;
    private final ThumbnailService thumbnailService;
    private final AudioController audioService;
    private final VideoQualityService videoQualityService;
    private final AudioQualityService audioQualityService;
    private final VrControl vrService;

    /**
     * The only collaborator that may be null; every use of it is guarded by a null check.
     */
    private final AdService adService;
    private final DrmEventSource drmService;
    private final FrameRateService frameRateService;

    private final BufferApi bufferApi;
    private final LowLatencyApi lowLatencyApi;
    private final VrApi vrApi;

    private final BitmovinTrackSelector trackSelector;
    private final BandwidthEstimator bandwidthMeter;
    private final MediaSourceFactory mediaSourceFactory;
    /**
     * Its sessions are all released first in destroy.
     */
    private final DrmSessionManagerRegistry drmSessionManagerHolder;
    private final ExoPlayerWrapper exoPlayer;

    /**
     * True after setup finishes; cleared by resetState and by any failure while a source item
     * loads.
     */
    private boolean mPlayerConfigured;
    /**
     * True only after the player has been prepared with a media source; decides whether setup and
     * load must unload first.
     */
    private boolean mMediaSourceLoaded;

    /**
     * Last renderer passed to setVrRenderer, including null, although null is never forwarded to
     * the VR service.
     */
    private VrRenderer vrRenderer;
    /**
     * Fallback copy returned when the VR service reports no gyroscopic provider.
     */
    private OrientationProvider gyroscopicProvider;
    /**
     * Fallback copy returned when the VR service reports no touch provider.
     */
    private OrientationProvider touchProvider;

    /**
     * Every argument except the ad service is expected to be non-null, since the methods
     * dereference them without checks.
     */
    public PlayerImpl(@NonNull Context context,
            @NonNull EventEmitter eventEmitter,
            @NonNull ConfigService configService,
            @NonNull DeficiencyService deficiencyService,
            @NonNull TimeService timeService,
            @NonNull PlaybackService playbackService,
            @NonNull BufferService bufferService,
            @NonNull SubtitleController captionService,
            @NonNull ThumbnailService thumbnailService,
            @NonNull AudioController audioService,
            @NonNull VideoQualityService videoQualityService,
            @NonNull AudioQualityService audioQualityService,
            @NonNull VrControl vrService,
            @Nullable AdService adService,
            @NonNull DrmEventSource drmService,
            @NonNull FrameRateService frameRateService,
            @NonNull BufferApi bufferApi,
            @NonNull LowLatencyApi lowLatencyApi,
            @NonNull VrApi vrApi,
            @NonNull BitmovinTrackSelector trackSelector,
            @NonNull BandwidthEstimator bandwidthMeter,
            @NonNull MediaSourceFactory bitmovinMediaSourceFactory,
            @NonNull DrmSessionManagerRegistry drmSessionManagerHolder,
            @NonNull ExoPlayerWrapper exoPlayer) {

        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.bufferService = bufferService;
        this.captionService = captionService;
        this.thumbnailService = thumbnailService;
        this.audioService = audioService;
        this.videoQualityService = videoQualityService;
        this.audioQualityService = audioQualityService;
        this.vrService = vrService;

        this.adService = adService;
        this.drmService = drmService;
        this.frameRateService = frameRateService;

        this.bufferApi = bufferApi;
        this.lowLatencyApi = lowLatencyApi;
        this.vrApi = vrApi;

        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
        this.mediaSourceFactory = bitmovinMediaSourceFactory;
        this.drmSessionManagerHolder = drmSessionManagerHolder;
        this.exoPlayer = exoPlayer;

        // Runs last so that every field is assigned before setup touches the services; an error
        // while loading the configured source item propagates out of the constructor.
        setup(configService.getPlayerConfiguration());
    }

    @Override
    public void setup(@NonNull PlayerConfiguration playerConfiguration) {
        // Checked explicitly because the annotation does not stop a null from reaching this method
        // at runtime.
        if (playerConfiguration == null) {
            throw new IllegalArgumentException("PlayerConfiguration must not be null");
        }

        // A repeated setup first unloads any loaded source and clears the flag, so the new
        // configuration starts from an empty player.
        if (mPlayerConfigured) {
            resetState();
        }

        TweaksConfiguration tweaksConfiguration = playerConfiguration.getTweaksConfiguration();
        if (tweaksConfiguration != null) {
            // Tweaks are only applied when present; a null tweaks configuration leaves the
            // previous thread handling and normalization untouched.
            this.exoPlayer.setRunDirectly(tweaksConfiguration.getDisableThreadCorrection());
            // This is a static field of the ExoPlayer Util class, so the value applies to every
            // player in the process, not just this one.
            Util.languagePropertyNormalization = tweaksConfiguration.getLanguagePropertyNormalization();
        }

        PlaybackConfiguration playbackConfiguration = playerConfiguration.getPlaybackConfiguration();
        // With no playback configuration the seek mode is set to null rather than left at its
        // earlier value.
        this.playbackService.setSeekMode(playbackConfiguration != null ? playbackConfiguration.getSeekMode() : null);

        SourceItem sourceItem;
        // A configuration without a source item only configures the player; load must be called
        // later.
        if ((sourceItem = playerConfiguration.getSourceItem()) != null) {
            loadSourceItem(sourceItem);
        }

        // Reached only if loading did not throw; a failed load leaves the flag false because
        // loadSourceItem clears it before rethrowing.
        mPlayerConfigured = true;
    }

    private void resetState() {
        // Unloads only when a source was prepared, so resetting an empty player emits no unloaded
        // event.
        if (mMediaSourceLoaded) {
            unload();
        }

        mPlayerConfigured = false;
    }

    @Override
    public void load(@NonNull SourceConfiguration sourceConfig) {
        // Replaces the current source: the old one is paused, stopped and announced as unloaded
        // before the new one is built.
        if (mMediaSourceLoaded) {
            unload();
        }

        SourceItem sourceItem;
        // Only the first source item is loaded; any further items in the configuration are ignored
        // here, and an empty configuration just leaves the player unloaded.
        if ((sourceItem = sourceConfig.getFirstSourceItem()) != null) {
            loadSourceItem(sourceItem);
        }
    }

    @Override
    public void load(@NonNull SourceItem sourceItem) {
        // Wraps a single item in a fresh configuration, copying its start offset and timeline
        // reference so the overload below sees the same start options.
        SourceConfiguration sourceConfiguration = new SourceConfiguration();

        sourceConfiguration.setStartOffset(sourceItem.getOptions().getStartOffset());
        sourceConfiguration.setStartOffsetTimelineReference(sourceItem.getOptions().getStartOffsetTimelineReference());
        sourceConfiguration.addSourceItem(sourceItem);

        // Delegates so that unloading of the previous source happens in one place.
        load(sourceConfiguration);
    }

    /**
     * Builds and prepares the media source for one item; both failure points log, clear the
     * configured flag and throw an exception carrying an error event built by PlayerHelper.
     */
    private void loadSourceItem(@NonNull SourceItem sourceItem) {
        // Rebuffering is allowed by default and only turned off when the adaptation configuration
        // says so.
        boolean allowRebuffering = true;
        // Reads the configuration held by the config service, not the one passed to setup, so both
        // must agree for the setting to take effect.
        AdaptationConfiguration adaptationConfiguration = configService.getPlayerConfiguration().getAdaptationConfiguration();
        if (adaptationConfiguration != null) {
            allowRebuffering = adaptationConfiguration.isAllowRebuffering();
        }

        // This one loader factory is handed to the media source factory and then to the player as
        // its time provider, so both share the same instance.
        TrackAwareLoaderFactory loaderFactory = new TrackAwareLoaderFactory(allowRebuffering);
        MediaSource source;
        try {
            // Any exception from the factory is caught, including unchecked ones, and converted
            // into a player error.
            source = this.mediaSourceFactory.createMediaSource(sourceItem, bandwidthMeter, loaderFactory);
        } catch (Exception e) {
            System.out.print(e);
            PlayerHelper.getLogger().c("could not create media source", e);
            mPlayerConfigured = false;
            // PlayerHelper gives UnsupportedDrmException code 3021 and every other exception 4005,
            // and asks the deficiency service for the message.
            throw new PlayerErrorException2(PlayerHelper.createErrorEvent(e, deficiencyService));
        }

        // Set only after the media source was created successfully, so a failed creation leaves
        // the previous time provider in place.
        exoPlayer.setTimeProvider(loaderFactory);

        // Runs before prepare so codec priorities, the bitrate cap and tunneling parameters are
        // already set when the player receives the source.
        configureTrackSelector();

        // Prepare player with loaded media source
        try {
            // If prepare throws, the loaded flag stays false and no load events are emitted.
            exoPlayer.prepare(source);

            // Set before the events are emitted so listeners reacting to them already see a loaded
            // player.
            mMediaSourceLoaded = true;

            // Media source loaded event
            eventEmitter.emit(new SourceLoadEvent(sourceItem));
            // The two events are emitted back to back, the load event first and the loaded event
            // second.
            eventEmitter.emit(new SourceLoadedEvent(sourceItem));
        } catch (Exception e) {
            PlayerHelper.getLogger().c("could not prepare video source", e);
            mPlayerConfigured = false;
            throw new PlayerErrorException2(PlayerHelper.createErrorEvent(e, deficiencyService));
        }
    }

    private void configureTrackSelector() {
        // Starts from the class default and is replaced by the configured value only when an
        // adaptation configuration exists.
        int maxSelectableVideoBitrate = AdaptationConfiguration.Companion.getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE();
        AdaptationConfiguration adaptationConfiguration = configService.getPlayerConfiguration().getAdaptationConfiguration();
        if (adaptationConfiguration != null) {
            maxSelectableVideoBitrate = adaptationConfiguration.getMaxSelectableVideoBitrate();
        }

        // Codec priorities come from the config service and are reapplied on every load.
        trackSelector.setPreferredVideoCodecs(configService.getVideoCodecPriority());
        trackSelector.setPreferredAudioCodecs(configService.getAudioCodecPriority());
        // A new listener is installed on each load, replacing the one from the previous load if
        // the selector keeps only one.
        trackSelector.setRemovalListener(new BitmovinTrackSelector.TrackRemovalListener() {
            @Override
            public void onTrackRemoved(Format format) {
                // Each removed track format produces its own warning with code 5002, whose message
                // includes the format's string form.
                deficiencyService.dispatchWarning(new WarningEvent(5002, "Track not supported for automatic adaptive selection: " + format));
            }
        });

        // Applied before the tunneling block so the parameter builder created there already
        // carries the new bitrate cap.
        setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);

        // Without tunneling allowed, the tunneling session id is never touched here.
        if (configService.isTunnelingAllowed()) {
            // Hand a freshly generated audio session id to the track selector parameters
            DefaultTrackSelector.ParametersBuilder parameters = this.trackSelector.buildUponParameters();
            // Generating an audio session id needs API level 21; on older devices the parameters
            // are written back unchanged.
            if (DeviceInfo.getApiLevel() >= 21) {
                AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                // A missing audio manager yields -1 instead of a generated session id.
                parameters.tunnelingAudioSessionId = audioManager == null ? -1 : audioManager.generateAudioSessionId();
            }

            this.trackSelector.setParameters(parameters);
        }
    }

    /**
     * Order matters: DRM sessions are released and the ad, DRM and frame rate services stopped
     * before the underlying player is released through PlayerHelper.
     */
    @Override
    public void destroy() {
        drmSessionManagerHolder.releaseAll();

        if (adService != null) {
            adService.stop();
        }

        drmService.stop();
        frameRateService.stop();
        PlayerHelper.releasePlayer(exoPlayer);
    }

    @Override
    public void play() {
        // While an ad is active, play goes to the ad service and the content stays as it is.
        if (isAd()) {
            playAd();
        } else {
            playPlayback();
        }
    }

    /**
     * Calls play only while an ad is active; play then checks isAd again and forwards to the ad
     * service.
     */
    public void playIfAd() {
        if (isAd()) {
            play();
        }
    }

    @Override
    public void pause() {
        if (isAd()) {
            pauseAd();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void seek(double time) {
        // Seeking is ignored during an ad so the content position cannot change under it.
        if (isAd()) {
            return;
        }

        playbackService.seek(time);
    }

    @Override
    public void timeShift(double timeShift) {
        // Unlike seek, time shifting is not blocked while an ad is active.
        playbackService.timeShift(timeShift);
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackService.setPlaybackSpeed(playbackSpeed);
    }

    @Override
    public float getPlaybackSpeed() {
        return this.playbackService.getPlaybackSpeed();
    }

    @Override
    public boolean isMuted() {
        return isAd() ? isAdMuted() : isPlaybackMuted();
    }

    @Override
    public boolean isStalled() {
        return this.playbackService.isStalled();
    }

    @Override
    public void mute() {
        // Muting reaches both the content and the ad, so state stays consistent when the player
        // switches between them.
        this.playbackService.mute();
        if (adService != null) {
            adService.mute();
        }
    }

    @Override
    public void unmute() {
        this.playbackService.unmute();
        if (adService != null) {
            adService.unmute();
        }
    }

    @Override
    public int getVolume() {
        // Reads the ad volume during an ad; setVolume writes both, so the two normally match.
        return isAd() ? getAdVolume() : getPlaybackVolume();
    }

    @Override
    public void setVolume(int volume) {
        this.playbackService.setVolume(volume);

        if (this.adService != null) {
            this.adService.setVolume(volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return isAd() ? isAdPlaying() : isPlaybackPlaying();
    }

    @Override
    public boolean isPaused() {
        return isAd() ? isAdPaused() : isPlaybackPaused();
    }

    @Override
    public boolean isLive() {
        return this.playbackService.isLive();
    }

    @Override
    public double getDuration() {
        return isAd() ? getAdDuration() : getPlaybackDuration();
    }

    @Override
    public double getCurrentTime() {
        return isAd() ? getAdCurrentTime() : getPlaybackCurrentTime();
    }

    @Override
    public double getTimeShift() {
        return timeService.getTimeShift();
    }

    @Override
    public double getMaxTimeShift() {
        return timeService.getMaxTimeShift();
    }

    @Override
    public int getDroppedVideoFrames() {
        return this.playbackService.getDroppedFrames();
    }

    @Override
    public float getCurrentVideoFrameRate() {
        return frameRateService.getCurrentVideoFrameRate();
    }

    @Override
    public boolean isAd() {
        // Without an ad service every routed call falls back to the content path.
        return this.adService != null ? adService.isAd() : false;
    }

    @Override
    public void scheduleAd(AdItem adItem) {
        if (this.adService != null) {
            this.adService.scheduleAd(adItem);
        }
    }

    @Override
    public void skipAd() {
        if (this.adService != null) {
            this.adService.skipAd();
        }
    }

    @Override
    public void setAdViewGroup(ViewGroup adViewGroup) {
        if (this.adService != null) {
            this.adService.setAdViewGroup(adViewGroup);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        exoPlayer.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void unload() {
        // Pauses through the routed pause, so an active ad is paused instead of the content.
        pause();

        exoPlayer.stop();
        // Rewinds to the start after stopping so the next prepare does not resume from the old
        // position.
        exoPlayer.seekTo(0L);

        mMediaSourceLoaded = false;
        // Emitted on every call, even when no source was loaded, if unload is called directly.
        eventEmitter.emit(new SourceUnloadedEvent());
    }

    @Override
    public PlayerConfiguration getConfig() {
        return configService.getPlayerConfiguration();
    }

    private void playPlayback() {
        this.playbackService.play();
    }

    private void pausePlayback() {
        this.playbackService.pause();
    }

    private void playAd() {
        if (this.adService != null) {
            this.adService.play();
        }
    }

    private void pauseAd() {
        if (this.adService != null) {
            this.adService.pause();
        }
    }

    private boolean isPlaybackPlaying() {
        return this.playbackService.isPlaying();
    }

    private boolean isPlaybackPaused() {
        return this.playbackService.isPaused();
    }

    private boolean isAdPlaying() {
        return this.adService != null ? adService.isPlaying() : false;
    }

    private boolean isAdPaused() {
        return this.adService != null ? adService.isPaused() : false;
    }

    private double getPlaybackDuration() {
        return timeService.getDuration();
    }

    private double getPlaybackCurrentTime() {
        return timeService.getCurrentTime();
    }

    private double getAdDuration() {
        // Returns 0 when no ad service exists; the public getters reach this only when isAd is
        // true, which needs an ad service.
        return this.adService != null ? adService.getDuration() : 0;
    }

    private double getAdCurrentTime() {
        return this.adService != null ? adService.getCurrentTime() : 0;
    }

    private int getPlaybackVolume() {
        return this.playbackService.getVolume();
    }

    private boolean isPlaybackMuted() {
        return this.playbackService.isMuted();
    }

    private int getAdVolume() {
        // Same fallback of 0 as the other ad getters when no ad service is present.
        return adService != null ? adService.getVolume() : 0;
    }

    private boolean isAdMuted() {
        return adService != null ? adService.isMuted() : false;
    }

    @Override
    public double getAudioBufferLength() {
        // Buffer length follows the same routing: the ad's buffer while an ad is active, the
        // content buffer otherwise.
        if (isAd()) {
            return getAdAudioBufferLength();
        } else {
            return getPlaybackAudioBufferLength();
        }
    }

    private double getPlaybackAudioBufferLength() {
        return this.bufferService.getAudioBufferLength();
    }

    private double getAdAudioBufferLength() {
        if (this.adService != null) {
            return this.adService.getAudioBufferLength();
        }

        // Fallback of 0 when no ad service exists.
        return 0;
    }

    @Override
    public double getVideoBufferLength() {
        if (isAd()) {
            return getAdVideoBufferLength();
        } else {
            return getPlaybackVideoBufferLength();
        }
    }

    private double getPlaybackVideoBufferLength() {
        return this.bufferService.getVideoBufferLength();
    }

    private double getAdVideoBufferLength() {
        if (this.adService != null) {
            return this.adService.getVideoBufferLength();
        }

        // Fallback of 0 when no ad service exists.
        return 0;
    }

    @Override
    public BufferApi getBuffer() {
        // Returns the injected buffer API object itself, not a wrapper.
        return this.bufferApi;
    }

    @Override
    public void preload() {
        this.bufferService.preload();
    }

    @Override
    public SubtitleTrackController addSubtitle(@NonNull SubtitleTrack track) {
        this.captionService.addSubtitle(track);
        // The controller returned is taken from the track passed in, not from the subtitle
        // service.
        return track.getController();
    }

    @Override
    public void removeSubtitle(@NonNull String trackId) {
        this.captionService.removeSubtitle(trackId);
    }

    @Override
    public void setSubtitle(@Nullable String id) {
        this.captionService.setSubtitle(id);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return this.captionService.getSubtitle();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleTrack[] _subtitles = this.captionService.getAvailableSubtitles();

        // A null result from the service becomes an empty array, so callers never see null.
        return _subtitles != null ? _subtitles : new SubtitleTrack[0];
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        return this.thumbnailService.getThumbnail(time);
    }

    @Override
    public void setAudio(@Nullable String id) {
        this.audioService.setAudio(id);
    }

    @Nullable
    @Override
    public AudioTrack getAudio() {
        return this.audioService.getAudio();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioTrack[] _audios = this.audioService.getAvailableAudio();

        // Null from the audio service becomes an empty array, so callers can iterate without
        // checking.
        return _audios != null ? _audios : new AudioTrack[0];
    }

    @Override
    public void setVideoQuality(String id) {
        this.videoQualityService.setVideoQuality(id);
    }

    @Override
    public VideoQuality getVideoQuality() {
        return this.videoQualityService.getVideoQuality();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQuality[] _videoQualities = this.videoQualityService.getAvailableVideoQualities();

        // Null from the quality service becomes an empty array.
        return _videoQualities != null ? _videoQualities : new VideoQuality[0];
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return this.videoQualityService.getPlaybackVideoData();
    }

    @Override
    public void setAudioQuality(String id) {
        this.audioQualityService.setAudioQuality(id);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return this.audioQualityService.getAudioQuality();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQuality[] _audioQualities = this.audioQualityService.getAvailableAudioQualities();

        // Null from the quality service becomes an empty array.
        return _audioQualities != null ? _audioQualities : new AudioQuality[0];
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return this.audioQualityService.getPlaybackAudioData();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return this.vrService.isGyroscopeEnabled();
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        // Kept locally so the getter can still return it if the VR service reports none.
        this.gyroscopicProvider = provider;
        this.vrService.setGyroscopicOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        OrientationProvider provider = this.vrService.getGyroscopicOrientationProvider();

        // Prefers the VR service's provider and falls back to the locally stored one only when the
        // service returns null.
        return provider != null ? provider : this.gyroscopicProvider;
    }

    @Override
    public boolean isTouchControlEnabled() {
        return this.vrService.isTouchControlEnabled();
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        // Kept locally for the same fallback as the gyroscopic provider.
        this.touchProvider = provider;
        this.vrService.setTouchOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        OrientationProvider provider = this.vrService.getTouchOrientationProvider();

        // Prefers the VR service's provider, else the one last passed to the setter.
        return provider != null ? provider : this.touchProvider;
    }

    @Override
    public void setStereo(boolean useStereo) {
        this.vrService.setStereo(useStereo);
    }

    @Override
    public boolean isStereo() {
        return this.vrService.isStereo();
    }

    @Override
    public void disableTouchControl() {
        this.vrService.disableTouchControl();
    }

    @Override
    public void enableTouchControl() {
        this.vrService.enableTouchControl();
    }

    @Override
    public void disableGyroscope() {
        this.vrService.disableGyroscope();
    }

    @Override
    public void enableGyroscope() {
        this.vrService.enableGyroscope();
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        this.vrService.setViewingDirection(viewingDirection);
    }

    @Override
    public void moveViewingDirection(@NonNull Vector3 direction) {
        this.vrService.moveViewingDirection(direction);
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return this.vrService.getViewingDirection();
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        this.vrService.setViewingDirectionChangeThreshold(threshold);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return this.vrService.getViewingDirectionChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        this.vrService.setViewingDirectionChangeEventInterval(interval);
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return this.vrService.getViewingDirectionChangeEventInterval();
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        // Stored even when null, while the check below means a null renderer is never sent to the
        // VR service.
        this.vrRenderer = renderer;

        if (this.vrRenderer != null) {
            // Only a non-null renderer reaches the VR service, so passing null leaves its previous
            // renderer in place.
            this.vrService.setVrRenderer(this.vrRenderer);
        }
    }

    @Override
    public VrApi getVr() {
        return this.vrApi;
    }

    @Override
    public LowLatencyApi getLowLatency() {
        return this.lowLatencyApi;
    }

    @Override
    public double getLatency() {
        // Latency calls go through the same low-latency API object that getLowLatency returns, so
        // both paths share state.
        return this.lowLatencyApi.getLatency();
    }

    @Override
    public double getTargetLatency() {
        return this.lowLatencyApi.getTargetLatency();
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        this.lowLatencyApi.setTargetLatency(targetLatency);
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return this.lowLatencyApi.getCatchupConfiguration();
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        this.lowLatencyApi.setCatchupConfiguration(catchupConfiguration);
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return this.lowLatencyApi.getFallbackConfiguration();
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.lowLatencyApi.setFallbackConfiguration(fallbackConfiguration);
    }

    @Override
    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        // Building on the current parameters keeps every other selector setting, including a
        // tunneling session id set earlier.
        DefaultTrackSelector.ParametersBuilder parameters = this.trackSelector.buildUponParameters();
        // ExoPlayer treats this as a cap in bits per second on tracks chosen for adaptive
        // selection, for example the configured maximum or the adaptation default.
        parameters.maxVideoBitrate = maxSelectableVideoBitrate;

        // Writing the parameters back is what makes the new cap take effect; changing the builder
        // alone does nothing.
        this.trackSelector.setParameters(parameters);
    }
}
