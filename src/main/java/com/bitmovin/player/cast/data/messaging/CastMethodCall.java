/*
 * Gson fills this from a remote method call, mapping methodName and methodCallId to JSON keys of
 * the same names.
 */
package com.bitmovin.player.cast.data.messaging;

import com.google.gson.annotations.SerializedName;

public class CastMethodCall {
    @SerializedName("methodName")
    private String methodName;

    @SerializedName("methodCallId")
    private String methodCallId;

    public String getMethodName() {
        return methodName;
    }

}
