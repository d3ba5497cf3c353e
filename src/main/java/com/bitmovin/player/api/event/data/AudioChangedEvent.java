package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

import i.d.d.c0.b;

/**
 * Raised on an audio track switch; serialized as sourceAudio (old) and targetAudio (new).
 */
public class AudioChangedEvent extends BitmovinPlayerEvent {

    @b("sourceAudio")
    private AudioTrack oldAudioTrack;

    @b("targetAudio")
    private AudioTrack newAudioTrack;

    public AudioChangedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }

    public AudioTrack getOldAudioTrack() {
        return oldAudioTrack;
    }
}
