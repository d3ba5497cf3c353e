/*
 * Carries the subtitle track from before and after a change; both are set once in the constructor
 * and read back through two getters.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired after the currently active playback subtitle track changed.
 */
public class SubtitleChangedEvent extends BitmovinPlayerEvent {

    /**
     * Under Gson the old track is written with the key sourceSubtitle and the new one with
     * targetSubtitle, not with the field names.
     */
    @SerializedName("sourceSubtitle")
    private SubtitleTrack oldSubtitleTrack;
    @SerializedName("targetSubtitle")
    private SubtitleTrack newSubtitleTrack;

    /**
     * The old track comes first, so swapping the arguments also swaps the Gson keys.
     */
    public SubtitleChangedEvent(SubtitleTrack oldSubtitleTrack, SubtitleTrack newSubtitleTrack) {
        this.oldSubtitleTrack = oldSubtitleTrack;
        this.newSubtitleTrack = newSubtitleTrack;
    }

    public SubtitleTrack getNewSubtitleTrack() {
        return newSubtitleTrack;
    }

    public SubtitleTrack getOldSubtitleTrack() {
        return oldSubtitleTrack;
    }
}
