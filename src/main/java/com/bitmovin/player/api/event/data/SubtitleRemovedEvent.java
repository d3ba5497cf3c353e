package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired when a subtitle track is removed.
 */
public class SubtitleRemovedEvent extends BitmovinPlayerEvent {

    /**
     * Uses the same JSON name "subtitle" as SubtitleAddedEvent, so both events share one shape.
     */
    @SerializedName("subtitle")
    private SubtitleTrack subtitleTrack;

    public SubtitleRemovedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
