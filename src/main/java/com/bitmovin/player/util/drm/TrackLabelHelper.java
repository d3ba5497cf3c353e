/*
 * Resolves display labels for tracks and qualities: a labeler from the source item's
 * LabelingConfiguration wins when it returns a non-null label, and otherwise the object's own
 * getLabel() is used. withLabel builds a relabeled copy of a subtitle track.
 */
package com.bitmovin.player.util.drm;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

public class TrackLabelHelper {

    /**
     * The original track is not modified; its other five fields are copied into a new instance.
     */
    public static SubtitleTrack withLabel(SubtitleTrack subtitleTrack, String label) {
        return new SubtitleTrack(
            subtitleTrack.getUrl(), subtitleTrack.getMimeType(), label, subtitleTrack.getId(),
            subtitleTrack.isDefault(), subtitleTrack.getLanguage());
    }

    /**
     * The type check comes first, so a null or unsupported argument throws
     * IllegalArgumentException even when sourceItem is null; a missing source, configuration or
     * custom label each fall back to the platform label.
     */
    public static String getTrackLabel(SourceItem sourceItem, Object trackOrQuality) {
        String platformLabel;

        if (trackOrQuality instanceof Quality) {
            platformLabel = ((Quality) trackOrQuality).getLabel();
        } else if (trackOrQuality instanceof Track) {
            platformLabel = ((Track) trackOrQuality).getLabel();
        } else {
            throw new IllegalArgumentException("The argument is not of the right type");
        }

        if (sourceItem == null) {
            return platformLabel;
        }

        LabelingConfiguration labelingConfiguration = sourceItem.getLabelingConfiguration();

        if (labelingConfiguration == null) {
            return platformLabel;
        }

        String customLabel = getCustomLabel(trackOrQuality, labelingConfiguration);
        if (customLabel == null) {
            return platformLabel;
        }

        return customLabel;
    }

    /**
     * Only the first branch whose type matches and whose labeler is set runs; a Quality or Track
     * of another subtype, or a missing labeler, yields null and thus the platform label.
     */
    private static String getCustomLabel(
        Object trackOrQuality, LabelingConfiguration labelingConfiguration) {
        String customLabel = null;

        if (trackOrQuality instanceof AudioTrack && labelingConfiguration.getAudioLabeler() != null) {
            customLabel = labelingConfiguration.getAudioLabeler().getAudioLabel((AudioTrack) trackOrQuality);
        } else if (trackOrQuality instanceof SubtitleTrack
                    && labelingConfiguration.getSubtitleLabeler() != null) {
            customLabel = labelingConfiguration.getSubtitleLabeler().getSubtitleLabel((SubtitleTrack) trackOrQuality);
        } else if (trackOrQuality instanceof VideoQuality && labelingConfiguration.getVideoQualityLabeler() != null) {
            customLabel = labelingConfiguration.getVideoQualityLabeler().getVideoQualityLabel((VideoQuality) trackOrQuality);
        } else if (trackOrQuality instanceof AudioQuality && labelingConfiguration.getAudioQualityLabeler() != null) {
            customLabel = labelingConfiguration.getAudioQualityLabeler().getAudioQualityLabel((AudioQuality) trackOrQuality);
        }

        return customLabel;
    }
}
