package com.bitmovin.player.config.track;

/**
 * This callback decides which subtitle tracks are forced subtitles.
 */
public interface ForcedSubtitleCallback {
    /**
     * Indicates if the subtitleTrack is a forced subtitle.
     * @param subtitleTrack the subtitleTrack to check
     * @return <code>true</code>, if the <code>subtitleTrack</code> is a forced subtitle,
     * <code>false</code> otherwise
     */
    boolean isForcedSubtitle(SubtitleTrack subtitleTrack);
}
