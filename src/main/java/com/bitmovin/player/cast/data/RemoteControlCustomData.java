package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a {@link RemoteControlMessage} handing the receiver named custom data, such as its configuration.
 */
public class RemoteControlCustomData implements RemoteControlData {
    @SerializedName("type")
    private final String type;
    @SerializedName("data")
    private final Object data;

    public RemoteControlCustomData(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
