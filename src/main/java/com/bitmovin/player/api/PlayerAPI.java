package com.bitmovin.player.api;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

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
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * This provides basic control over the player.
 */
public interface PlayerAPI {

    /**
     * Set the configuration for the player
     * @param playerConfiguration The configuration to setup the player
     */
    void setup(PlayerConfiguration playerConfiguration);

    /**
     * Loads the {@link SurfaceHolder} for the video to be displayed on.
     *
     * @param surfaceHolder The surface holder to display the video on
     */
    void setSurface(SurfaceHolder surfaceHolder);

    /**
     * Loads the {@link Surface} for the video to be displayed on.
     *
     * @param surface The surface to display the video on
     */
    void setSurface(Surface surface);

    /**
     * Sets the {@link ViewGroup} that is used to render ads.
     *
     * @param viewGroup The view group for ads
     */
    void setAdViewGroup(ViewGroup viewGroup);

    /**
     * Loads the video content from the given {@link SourceItem}.
     *
     * @param item The source config to load
     */
    void load(SourceItem item);

    /**
     * Loads the video content from the given {@link SourceConfiguration}.
     *
     * @param config The source config to load
     */
    @Deprecated
    void load(SourceConfiguration config);

    /**
     * Pauses the content if currently active
     */
    void pause();

    /**
     * Begins playing content when paused
     */
    void play();

    /**
     * Preloads the media.
     */
    void preload();

    /**
     * Unloads a loaded source.
     * The player is not destroyed and may load another source again.
     */
    void unload();

    /**
     * Cleanup resources of player.
     * This will put the player in destroyed state and will render it unusable.
     */
    void destroy();

    /**
     * Seeks to the given playback time.
     *
     * @param time The time to seek to
     */
    void seek(double time);

    /**
     * Returns the current timeshift in seconds
     *
     * @return timeshift in seconds
     */
    double getTimeShift();

    /**
     * Returns the maximum time shift in seconds to the live edge of the current media item.
     *
     * @return the maximum time shift in seconds
     */
    double getMaxTimeShift();

    /**
     * Time shifts the video by the given value in seconds.
     *
     * @param time The time to timeshift in seconds
     */
    void timeShift(double time);

    /**
     * Returns if live stream is playing or not
     *
     * @return True if live stream is playing
     */
    boolean isLive();

    /**
     * Returns the duration of the content in seconds.
     *
     * @return The length of the currently playing source
     */
    double getDuration();

    /**
     * Returns the current position of the playhead in seconds.
     *
     * @return the offset of the playhead
     */
    double getCurrentTime();

    /**
     * Sets the selected {@link SubtitleTrack} for the current source.
     * <p>Track ids can be retrieved via {@link #getAvailableSubtitles()}
     *
     * @param id The track id
     */
    void setSubtitle(String id);

    /**
     * Returns the current subtitle track.
     *
     * @return The subtitle track or null if no track has been selected.
     */
    SubtitleTrack getSubtitle();

    /**
     * Removes the subtitle track with the given id.
     *
     * @param id The track id to be removed
     */
    void removeSubtitle(String id);

    /**
     * Dynamically adds a subtitle to the current source
     *
     * @param track The Subtitle track to be added
     * @return the controller to the added track
     */
    @Deprecated
    SubtitleTrackController addSubtitle(SubtitleTrack track);

    /**
     * Returns all subtitles currently available.
     *
     * @return The array of available subtitle tracks
     */
    SubtitleTrack[] getAvailableSubtitles();

    /**
     * Returns all video qualities currently available.
     *
     * @return The array of available video qualities
     */
    VideoQuality[] getAvailableVideoQualities();

    /**
     * Switches the desired video quality.
     *
     * @param id The quality id
     */
    void setVideoQuality(String id);

    /**
     * Sets the maximum selectable video bitrate from the available video qualities
     * that will be used by the auto video quality switching.
     *
     * @param maxVideoBitrate The max bitrate to which the Auto Video Quality Mode will
     *                        be restricted to
     */
    void setMaxSelectableVideoBitrate(int maxVideoBitrate);

    /**
     * Returns the currently active video quality
     *
     * @return The video quality
     */
    VideoQuality getVideoQuality();

    /**
     * Returns the currently playing quality video data. This gives you detail about what
     * the current quality is.
     *
     * @return The current video quality being played back.
     */
    VideoQuality getPlaybackVideoData();

    /**
     * Switches the desired audio quality.
     *
     * @param id The quality id
     */
    void setAudioQuality(String id);

    /**
     * Returns all audio qualities currently available.
     *
     * @return The array of available audio qualities
     */
    AudioQuality[] getAvailableAudioQualities();

    /**
     * Returns the currently active audio quality
     *
     * @return The audio quality
     */
    AudioQuality getAudioQuality();

    /**
     * Returns the currently playing audio quality.
     *
     * @return The current audio quality being played back.
     */
    AudioQuality getPlaybackAudioData();

    /**
     * Returns the current playback speed of the player
     *
     * @return The playback speed of the player
     */
    float getPlaybackSpeed();

    /**
     * Adjusts the playback speed of the player.
     *
     * @param playbackSpeed The desired playback speed
     */
    void setPlaybackSpeed(float playbackSpeed);

    /**
     * Schedule an ad for playback.
     *
     * @param adItem The ad to schedule
     */
    void scheduleAd(AdItem adItem);

    /**
     * Skips the currently playing ad.
     */
    void skipAd();

    /**
     * Sets the selected {@link AudioTrack}
     * <p> Audio track ids can be retrieved via {@link #getAvailableAudio()}
     *
     * @param id The track id
     */
    void setAudio(String id);

    /**
     * Returns the current audio track.
     *
     * @return The audio track or null if no track has been selected.
     */
    AudioTrack getAudio();

    /**
     * Returns all audio tracks currently available.
     *
     * @return The array of available audio tracks
     */
    AudioTrack[] getAvailableAudio();

    /**
     * Returns the volume of the player
     *
     * @return The volume set.
     */
    int getVolume();

    /**
     * Sets the volume of the player.
     *
     * @param volume The volume level.
     */
    void setVolume(int volume);

    /**
     * Mutes the player.
     */
    void mute();

    /**
     * Unmutes the player.
     */
    void unmute();

    /**
     * Returns a boolean value that indicates whether the player is muted.
     */
    boolean isMuted();

    /**
     * Sets whether stereo mode is used.
     *
     * @param stereo sets the stereo mode.
     */
    @Deprecated
    void setStereo(boolean stereo);

    /**
     * Returns whether stereo mode is enabled.
     */
    @Deprecated
    boolean isStereo();

    /**
     * Returns true if touch control is enabled.
     */
    @Deprecated
    boolean isTouchControlEnabled();

    /**
     * Disables touch control.
     */
    @Deprecated
    void disableTouchControl();

    /**
     * Enables touch control.
     */
    @Deprecated
    void enableTouchControl();

    /**
     * Sets the orientation provider used for touch control.
     */
    @Deprecated
    void setTouchOrientationProvider(OrientationProvider touchOrientationProvider);

    /**
     * Returns the orientation provider set for touch on the surface. {@link OrientationProvider}
     */
    @Deprecated
    OrientationProvider getTouchOrientationProvider();

    /**
     * Returns true if gyroscope control is enabled.
     */
    @Deprecated
    boolean isGyroscopeEnabled();

    /**
     * Disables gyroscope control.
     */
    @Deprecated
    void disableGyroscope();

    /**
     * Enables gyroscope control.
     */
    @Deprecated
    void enableGyroscope();

    /**
     * Sets the orientation provider used for gyroscope control.
     */
    @Deprecated
    void setGyroscopicOrientationProvider(OrientationProvider gyroscopicOrientationProvider);

    /**
     * Returns the orientation provider set for gyroscope control. {@link OrientationProvider}
     */
    @Deprecated
    OrientationProvider getGyroscopicOrientationProvider();

    /**
     * Sets the viewing direction while playing VR content.
     */
    @Deprecated
    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Returns the current viewing direction.
     */
    @Deprecated
    ViewingDirection getViewingDirection();

    /**
     * Moves the current viewing direction by the provided delta.
     *
     * @param direction the delta movement in spherical coordinates.
     */
    @Deprecated
    void moveViewingDirection(Vector3 direction);

    /**
     * Interval between viewing direction change events; the unit is not fixed here.
     */
    @Deprecated
    double getViewingDirectionChangeEventInterval();

    /**
     * Sets the interval between viewing direction change events.
     */
    @Deprecated
    void setViewingDirectionChangeEventInterval(double interval);

    /**
     * Minimum change of viewing direction needed before a change event is raised.
     */
    @Deprecated
    double getViewingDirectionChangeThreshold();

    /**
     * Sets the minimum change of viewing direction that raises a change event.
     */
    @Deprecated
    void setViewingDirectionChangeThreshold(double threshold);

    /**
     * Sets the renderer used for VR content.
     */
    @Deprecated
    void setVrRenderer(VrRenderer vrRenderer);

    /**
     * Returns the frame rate in frames per second of the video quality currently decoded.
     * @return the current frame rate in frames per second
     */
    float getCurrentVideoFrameRate();

    /**
     * Returns true if playback is active.
     *
     * @return true if the player is playing
     */
    boolean isPlaying();

    /**
     * Returns a boolean value if the playback is currently paused.
     *
     * @return true if playback is paused
     */
    boolean isPaused();

    /**
     * Returns a boolean value if the playback is currently stalled.
     *
     * @return true if the playback is stalled
     */
    boolean isStalled();

    /**
     * Returns true if an ad is currently being shown.
     *
     * @return true if an ad is currently playing
     */
    boolean isAd();

    /**
     * Returns the configuration used in the player.
     *
     * @return The current configuration for the player.
     */
    PlayerConfiguration getConfig();

    /**
     * Returns the thumbnail at a specific seek position.
     *
     * @param seekPosition The seek position in seconds
     */
    Thumbnail getThumbnail(double seekPosition);

    /**
     * Returns the current amount of seconds of audio the player has buffered ahead.
     *
     * @return The size of the buffer in seconds
     */
    @Deprecated
    double getAudioBufferLength();

    /**
     * Returns the current amount of seconds of video the player has buffered ahead.
     *
     * @return The size of the buffer in seconds
     */
    @Deprecated
    double getVideoBufferLength();

    /**
     * Returns the latency between current server time and playing media time for live streams.
     * @return the latency between current server time and playing media time for live streams.
     */
    @Deprecated
    double getLatency();

    /**
     * Returns the target latency in seconds for live streams
     *
     * @return the target latency in seconds for live streams
     */
    @Deprecated
    double getTargetLatency();

    /**
     * Set the target latency in seconds for live streams during playback
     *
     * @param targetLatency the target latency in seconds for live streams
     */
    @Deprecated
    void setTargetLatency(double targetLatency);

    /**
     * Returns the number of dropped video frames.
     * @return the number of dropped video frames.
     */
    int getDroppedVideoFrames();

    /**
     * Retrieves the configuration object applied to the playback catch up mechanism.
     *
     * @return the current configuration
     */
    @Deprecated
    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    /**
     * Allows to override the default playback catch up mechanism configuration.
     *
     * @param configuration - {@link LowLatencySynchronizationConfiguration} the custom configuration for this mechanism.
     */
    @Deprecated
    void setCatchupConfiguration(LowLatencySynchronizationConfiguration configuration);

    /**
     * Retrieves the configuration object for the fallback playback synchronization mechanism.
     * @return the current configuration
     */
    @Deprecated
    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    /**
     * Allows to override the default playback synchronization fallback mechanism configuration.
     *
     * @param configuration - {@link LowLatencySynchronizationConfiguration} the custom configuration.
     */
    @Deprecated
    void setFallbackConfiguration(LowLatencySynchronizationConfiguration configuration);

    /**
     * Getter for the {@link BufferApi}
     *
     * @return the buffer which allows control of custom buffers
     */
    BufferApi getBuffer();

    /**
     * Getter for the {@link VrApi}.
     *
     * This lets you control the VR functionality of the player
     *
     * @return the vr api instance from the player
     */
    VrApi getVr();

    /**
     * Getter for the {@link LowLatencyApi}.
     *
     * This lets you control the low latency streaming functionality of the player
     *
     * @return the Low Latency api instance from the player
     */
    LowLatencyApi getLowLatency();
}
