/*
 * Defines the subtitle API: add, remove, list and select tracks by id, plus the off track and the
 * default anchors that cue conversion uses for unset positions.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface SubtitleController extends Lifecycle {
    static final Cue.AnchorType defaultAnchorType = Cue.AnchorType.ANCHOR_TYPE_MIDDLE;
    static final Cue.AnchorType defaultLineAnchorType = defaultAnchorType;

    /**
     * Shared off entry, listed first in getAvailableSubtitles and returned when no visible
     * subtitle is selected.
     */
    SubtitleTrack offSubtitleTrack = new SubtitleTrack("", "off", null, true, null);

    void addSubtitle(SubtitleTrack track);
    void removeSubtitle(String trackId);
    SubtitleTrack[] getAvailableSubtitles();
    SubtitleTrack getSubtitle();
    void setSubtitle(String trackId);
}
