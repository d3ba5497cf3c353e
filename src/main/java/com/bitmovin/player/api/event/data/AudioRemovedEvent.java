/*
 * Event for an audio track removed at a given time; Gson emits the fields under the keys "track"
 * and "time".
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

import com.google.gson.annotations.SerializedName;

public class AudioRemovedEvent extends BitmovinPlayerEvent {

    @SerializedName("track")
    private AudioTrack audioTrack;

    @SerializedName("time")
    private double time;

    /**
     * Both values are stored as given, and a null track is not rejected.
     */
    public AudioRemovedEvent(AudioTrack audioTrack, double time) {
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
