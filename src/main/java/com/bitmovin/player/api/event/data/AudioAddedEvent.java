/*
 * Event for an audio track added at a given time; Gson serializes the fields under the keys
 * "track" and "time" rather than their field names.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

import com.google.gson.annotations.SerializedName;

public class AudioAddedEvent extends BitmovinPlayerEvent {
    @SerializedName("track")
    private AudioTrack audioTrack;
    @SerializedName("time")
    private double time;

    public AudioAddedEvent(AudioTrack audioTrack, double time) {
        this.audioTrack = audioTrack;
        this.time = time;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public double getTime() {
        return time;
    }
}
