/*
 * Contract for reading the selected audio track, listing available tracks and selecting one by id.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface AudioController extends Lifecycle {

    AudioTrack getAudio();

    void setAudio(String id);

    AudioTrack[] getAvailableAudio();
}
