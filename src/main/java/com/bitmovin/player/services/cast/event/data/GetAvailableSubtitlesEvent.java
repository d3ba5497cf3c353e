/*
 * Player event holding an array of subtitle tracks, set in the constructor and returned by its
 * getter.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.gson.annotations.SerializedName;

public class GetAvailableSubtitlesEvent extends BitmovinPlayerEvent {
    /**
     * Gson uses the JSON key subtitleTracks; the array is kept as passed, not copied.
     */
    @SerializedName("subtitleTracks")
    private SubtitleTrack[] subtitleTracks;

    public GetAvailableSubtitlesEvent(SubtitleTrack[] subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }
}
