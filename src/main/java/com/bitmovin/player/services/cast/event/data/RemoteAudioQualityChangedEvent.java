/*
 * Player event recording an audio quality switch as two id strings, a source and a target, both
 * set in the constructor.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import com.google.gson.annotations.SerializedName;

public class RemoteAudioQualityChangedEvent extends BitmovinPlayerEvent {
    @SerializedName("targetQualityId")
    private String targetQualityId;
    @SerializedName("sourceQualityId")
    private String sourceQualityId;

    /**
     * Arguments come target first, then source, the reverse of the getter order, so callers must
     * pass the target id first.
     */
    public RemoteAudioQualityChangedEvent(String targetQualityId, String sourceQualityId) {
        this.targetQualityId = targetQualityId;
        this.sourceQualityId = sourceQualityId;
    }

    public String getSourceQualityId() {
        return sourceQualityId;
    }

    public String getTargetQualityId() {
        return targetQualityId;
    }
}
