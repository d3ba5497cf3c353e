package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

public class VRStereoChangedEvent extends BitmovinPlayerEvent {

    /**
     * The JSON name "stereo" is given explicitly, so renaming the Java field does not change the
     * JSON.
     */
    @SerializedName("stereo")
    private boolean stereo;

    public VRStereoChangedEvent(boolean stereo) {
        this.stereo = stereo;
    }

    public boolean isStereo() {
        return stereo;
    }
}
