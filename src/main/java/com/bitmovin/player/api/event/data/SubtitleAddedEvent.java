package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired when a subtitle track is added.
 */
public class SubtitleAddedEvent extends BitmovinPlayerEvent {

    /**
     * Gson reads and writes this field under the name "subtitle", so renaming the Java field does
     * not change the JSON.
     */
    @SerializedName("subtitle")
    private SubtitleTrack subtitleTrack;

    public SubtitleAddedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
