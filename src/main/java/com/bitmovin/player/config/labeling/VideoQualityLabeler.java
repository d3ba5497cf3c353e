package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.quality.VideoQuality;

/**
 * Interface for objects that should provide labels for a video quality
 */
public interface VideoQualityLabeler {

    /**
     * Provides a label for a video quality or null if no label is available.
     *
     * @param videoQuality video quality
     * @return label
     */
    String getVideoQualityLabel(VideoQuality videoQuality);
}
