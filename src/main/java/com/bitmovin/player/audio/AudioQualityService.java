/*
 * Contract for reading, listing and selecting audio qualities under a lifecycle; AUTO is the
 * shared automatic choice, with id and label "auto" and bitrate 0.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface AudioQualityService extends Lifecycle {
    AudioQuality AUTO = new AudioQuality("auto", "auto", 0, null);

    AudioQuality getAudioQuality();

    AudioQuality[] getAvailableAudioQualities();

    AudioQuality getPlaybackAudioData();

    void resetQuality();

    void setAudioQuality(String qualityId);
}
