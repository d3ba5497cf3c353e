package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.quality.AudioQuality;

/**
 * Interface for objects that should provide labels for an audio quality
 */
public interface AudioQualityLabeler {

    /**
     * Provides a label for an audio quality or null if no label is available.
     *
     * @param audioQuality audio quality
     * @return label
     */
    String getAudioQualityLabel(AudioQuality audioQuality);
}
