package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.SubtitleTrack;

/**
 * Interface for objects that should provide labels for a subtitle/closed caption track
 */
public interface SubtitleLabeler {

    /**
     * Provides a label for a subtitle/closed caption track, or null if no label is available.
     *
     * @param track subtitle/closed caption track
     * @return label
     */
    String getSubtitleLabel(SubtitleTrack track);

}
