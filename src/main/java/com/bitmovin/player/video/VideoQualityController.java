/*
 * Drives video quality selection for local playback on the shared quality controller. Formats
 * become VideoQuality entries labelled with resolution and bitrate, base-class change callbacks
 * become video change events, and labels for groups come from the configured VideoAdaptation.
 * onConfigured must run loadAdaptation before getQualityLabel is used, since that method reads the
 * adaptation field directly. start hands the base trackSelectionOverride to the track selector as
 * its video selector, and stop removes it again.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.track.FormatMetadata;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.trackselection.CallbackAdaptiveTrackSelection;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.quality.AbstractQualityController;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class VideoQualityController extends AbstractQualityController<VideoQuality> implements VideoQualityService {
    /**
     * Taken from the player configuration by loadAdaptation; stays null if no adaptation
     * configuration exists, which hasTracks reports as false.
     */
    private VideoAdaptation adaptation;

    @Override
    public String getQualityLabel(String groupId) {
        return adaptation.onVideoAdaptation(new VideoAdaptationData(groupId));
    }

    @Override
    public VideoQuality getVideoQuality() {
        return currentQuality;
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return pendingQuality;
    }

    @Override
    public boolean hasTracks() {
        return adaptation != null;
    }

    /**
     * Builds on the selector's current parameters so other settings stay, then writes width to
     * viewportWidth, height to viewportHeight and true to viewportOrientationMayChange before applying the result.
     */
    public void setResolutionLimit(int width, int height) {
        DefaultTrackSelector.ParametersBuilder builder = defaultTrackSelector.buildUponParameters();
        builder.viewportWidth = width;
        builder.viewportHeight = height;
        builder.viewportOrientationMayChange = true;
        defaultTrackSelector.setParameters(builder);
    }

    @Override
    public void onPlaybackQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventBus.emit(new VideoPlaybackQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public void onQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventBus.emit(new VideoQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public void onDownloadQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventBus.emit(new VideoDownloadQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public VideoQuality getQualityFromFormat(Format trackFormat) {
        // Example: a 1920x1080 format at 4500000 bit/s gets the label "1920x1080, 4500kbps"; the
        // kbps part uses integer division.
        String qualityName = trackFormat.width + "x" + trackFormat.height + ", " + trackFormat.bitrate / 1000 + "kbps";
        return new VideoQuality(trackFormat.id != null ? trackFormat.id : AbstractQualityController.generateId(),
                qualityName, trackFormat.bitrate, trackFormat.codecs, trackFormat.frameRate,
                trackFormat.width, trackFormat.height);
    }

    @Override
    public boolean isSupported(String mimeType) {
        // Substring test: "video/avc" matches, a null type does not.
        return mimeType != null && mimeType.contains("video");
    }

    @Override
    public boolean isFormatExcluded(Format format) {
        // A format is excluded only when FormatMetadata.isTrickPlay returns true for it.
        return FormatMetadata.isTrickPlay(format);
    }

    @Override
    public void setVideoQuality(String qualityId) {
        setQuality(qualityId);
    }

    @Override
    public VideoQuality withLabel(VideoQuality quality, String label) {
        // Copies every field and replaces only the label.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(), quality.getFrameRate(),
                quality.getWidth(), quality.getHeight());
    }

    public VideoQualityController(EventEmitter eventEmitter, ConfigService configService,
                ExoPlayerWrapper bitmovinExoPlayer, BitmovinTrackSelector defaultTrackSelector,
                TrackSelection.Factory parametersApplier) {
        super(2, VideoQualityService.AUTO, eventEmitter, configService, bitmovinExoPlayer, defaultTrackSelector,
                parametersApplier);
    }

    @Override
    public void onConfigured() {
        loadAdaptation();
    }

    @Override
    public void start() {
        // Installed before the base start and cleared before the base stop, so the override is set
        // for the whole time the controller runs.
        defaultTrackSelector.setVideoSelector(trackSelectionOverride);
        super.start();
    }

    @Override
    public void stop() {
        defaultTrackSelector.setVideoSelector((CallbackAdaptiveTrackSelection.IndexSelector) null);
        super.stop();
    }

    private void loadAdaptation() {
        AdaptationConfiguration adaptationConfig = sourceProvider
                .getPlayerConfiguration().getAdaptationConfiguration();
        // Without an adaptation configuration the field keeps its earlier value.
        if (adaptationConfig != null) {
            adaptation = adaptationConfig.getVideoAdaptation();
        }
    }
}
