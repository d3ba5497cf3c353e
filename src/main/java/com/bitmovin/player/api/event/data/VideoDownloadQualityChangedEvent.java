/*
 * Carries the downloaded video quality from before and after a switch; the constructor sets both
 * once and two getters return them.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

import com.google.gson.annotations.SerializedName;

/**
 * Event that is fired after the quality of the downloaded playback video track changed.
 */
public class VideoDownloadQualityChangedEvent extends BitmovinPlayerEvent {

    /**
     * Gson writes the old quality as sourceQuality and the new one as targetQuality instead of the
     * field names.
     */
    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * The old quality comes first; swapping the arguments would swap the two serialized keys as
     * well.
     */
    public VideoDownloadQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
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
