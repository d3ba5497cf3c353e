/*
 * Drives audio quality selection for local playback on top of the shared quality controller: track
 * formats become AudioQuality entries labelled by bitrate, selection calls go to setQuality, and
 * base-class change callbacks become audio change events. resetQuality remembers the current
 * choice in pendingQuality2, and the next updateQualities rebuilds the list in the base class and
 * then re-selects the entry with the same bitrate, or "auto" when none matches. For a quality to
 * be restored, resetQuality must be called before updateQualities.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.quality.AbstractQualityController;
import com.bitmovin.player.util.drm.CueConverter;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class AudioQualityController extends AbstractQualityController<AudioQuality> implements AudioQualityService {
    /**
     * Quality to restore after the next track update; set only by resetQuality and cleared by
     * applyPendingQuality once read, so one reset restores at most once, and a null currentQuality
     * at reset time restores nothing.
     */
    private AudioQuality pendingQuality2;

    @Override
    public String getQualityLabel(String groupId) {
        return null;
    }

    @Override
    public AudioQuality getAudioQuality() {
        return currentQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Returns the base class's pendingQuality field, not pendingQuality2.
        return pendingQuality;
    }

    @Override
    public boolean hasTracks() {
        return false;
    }

    @Override
    public AudioQuality getQualityFromFormat(Format trackFormat) {
        // Integer division truncates: a bitrate of 127999 gives "127kbps", and 128000 gives
        // "128kbps".
        String qualityName = trackFormat.bitrate / 1000 + "kbps";
        return new AudioQuality(trackFormat.id != null ? trackFormat.id : AbstractQualityController.generateId(),
                qualityName, trackFormat.bitrate, trackFormat.codecs);
    }

    @Override
    public boolean isSupported(String mimeType) {
        // Substring test on the MIME type: "audio/mp4a-latm" matches, a null type does not.
        return mimeType != null && mimeType.contains("audio");
    }

    @Override
    public void onPlaybackQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventBus.emit(new AudioPlaybackQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public void onQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventBus.emit(new AudioQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public void onDownloadQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventBus.emit(new AudioDownloadQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    public void resetQuality() {
        pendingQuality2 = currentQuality;
    }

    @Override
    public void setAudioQuality(String qualityId) {
        setQuality(qualityId);
    }

    @Override
    public void updateQualities(TrackGroup newTracks) {
        super.updateQualities(newTracks);
        // Runs after the base update so the lookup in applyPendingQuality sees the new qualities
        // list.
        applyPendingQuality();
    }

    // Re-selects the remembered quality by bitrate, falling back to "auto" if none matches.
    private void applyPendingQuality() {
        if (pendingQuality2 == null) {
            return;
        }

        // The variable holds the remembered bitrate, not an id; entries are matched on bitrate.
        int targetQualityId = pendingQuality2.getBitrate();
        // Cleared before selecting so a later track update does not restore the same quality
        // again.
        pendingQuality2 = null;

        // Example: if AUTO was remembered its bitrate is 0, so unless some track reports bitrate 0
        // the loop finds nothing and "auto" is selected; with 128000 remembered and a 128000 entry
        // present, the first such entry's id is chosen.
        String targetIdentifier = "auto";
        for (AudioQuality audioQuality : qualities) {
            if (CueConverter.objectsEqual(audioQuality.getBitrate(), targetQualityId)) {
                targetIdentifier = audioQuality.getId();
                break;
            }
        }

        setAudioQuality(targetIdentifier);
    }

    @Override
    public AudioQuality withLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    public AudioQualityController(EventEmitter eventEmitter, ConfigService configService,
                ExoPlayerWrapper bitmovinExoPlayer, BitmovinTrackSelector defaultTrackSelector,
                TrackSelection.Factory parametersApplier) {
        super(1, AudioQualityService.AUTO, eventEmitter, configService, bitmovinExoPlayer, defaultTrackSelector, parametersApplier);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
