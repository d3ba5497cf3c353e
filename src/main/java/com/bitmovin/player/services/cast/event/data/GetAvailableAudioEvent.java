/*
 * Player event holding an array of audio tracks, set in the constructor and returned by its
 * getter.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.AudioTrack;

import com.google.gson.annotations.SerializedName;

public class GetAvailableAudioEvent extends BitmovinPlayerEvent {
    /**
     * Gson uses the JSON key audioTracks; the array is kept as passed, not copied.
     */
    @SerializedName("audioTracks")
    private AudioTrack[] audioTracks;

    public GetAvailableAudioEvent(AudioTrack[] audioTracks) {
        this.audioTracks = audioTracks;
    }

    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }
}
