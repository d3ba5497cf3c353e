/*
 * Carries the playback video quality from before and after a change; the constructor sets both
 * once and two getters return them.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired after the quality of the currently active playback video track changed.
 */
public class VideoPlaybackQualityChangedEvent extends BitmovinPlayerEvent {

    /**
     * Gson writes the old quality under sourceQuality and the new one under targetQuality rather
     * than the field names.
     */
    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * The old quality comes first; passing them the other way round would swap the serialized
     * keys.
     */
    public VideoPlaybackQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }

    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }
}
