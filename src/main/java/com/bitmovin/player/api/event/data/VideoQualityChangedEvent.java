/*
 * Carries the selected video quality from before and after a switch; both are set once in the
 * constructor and returned by two getters.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired after the quality of the currently selected video track switches.
 */
public class VideoQualityChangedEvent extends BitmovinPlayerEvent {

    /**
     * Gson writes the old quality as sourceQuality and the new one as targetQuality, not under the
     * field names.
     */
    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * The old quality comes first; swapping the arguments would also swap the two serialized keys.
     */
    public VideoQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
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
