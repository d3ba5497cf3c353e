package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

import i.d.d.c0.b;

/**
 * Raised when an audio track is removed; serialized as "track" and "time".
 */
public class AudioRemovedEvent extends BitmovinPlayerEvent {

    @b("track")
    private AudioTrack audioTrack;

    @b("time")
    private double time;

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
