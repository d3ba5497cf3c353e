package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a {@link RemoteControlMessage} asking the receiver to call a player method with arguments.
 */
public class RemoteControlMethodCallMessageData implements RemoteControlData {
    @SerializedName("methodName")
    private final String methodName;
    @SerializedName("methodArgs")
    private final Object[] methodArgs;

    public RemoteControlMethodCallMessageData(String methodName, Object[] methodArgs) {
        this.methodName = methodName;
        this.methodArgs = methodArgs;
    }
}
