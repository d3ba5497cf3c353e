package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.AudioTrack;

/**
 * Interface for objects that should provide labels for an audio track
 */
public interface AudioLabeler {

    /**
     * Provides a label for an audio track or null if no label is available.
     *
     * @param track audio track
     * @return label
     */
    String getAudioLabel(AudioTrack track);

}
