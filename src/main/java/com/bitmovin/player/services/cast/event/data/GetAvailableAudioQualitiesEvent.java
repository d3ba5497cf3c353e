/*
 * Player event holding an array of audio qualities, set in the constructor and returned by its
 * getter.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.AudioQuality;

import com.google.gson.annotations.SerializedName;

public class GetAvailableAudioQualitiesEvent extends BitmovinPlayerEvent {
    /**
     * Gson uses the JSON key audioQualities; the array is kept as passed, not copied.
     */
    @SerializedName("audioQualities")
    private AudioQuality[] audioQualities;

    public GetAvailableAudioQualitiesEvent(AudioQuality[] audioQualities) {
        this.audioQualities = audioQualities;
    }

    public AudioQuality[] getAudioQualities() {
        return audioQualities;
    }
}
