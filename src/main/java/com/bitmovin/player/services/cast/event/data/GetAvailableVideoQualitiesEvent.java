/*
 * Player event holding an array of video qualities, set in the constructor and returned by its
 * getter.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.VideoQuality;

import com.google.gson.annotations.SerializedName;

public class GetAvailableVideoQualitiesEvent extends BitmovinPlayerEvent {
    /**
     * Gson uses the JSON key videoQualities; the array is kept as passed, not copied.
     */
    @SerializedName("videoQualities")
    private VideoQuality[] videoQualities;

    public GetAvailableVideoQualitiesEvent(VideoQuality[] videoQualities) {
        this.videoQualities = videoQualities;
    }

    public VideoQuality[] getVideoQualities() {
        return videoQualities;
    }
}
