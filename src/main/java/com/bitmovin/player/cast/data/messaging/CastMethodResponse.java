/*
 * Keeps the originating method call next to its typed result, so the call's name stays with the
 * answer. Gson writes it only through CastMethodCallbackAdapter.
 */
package com.bitmovin.player.cast.data.messaging;

import com.bitmovin.player.json.CastMethodCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(CastMethodCallbackAdapter.class)
public class CastMethodResponse<T> {
    private CastMethodCall methodCall;
    private T result;

    public CastMethodResponse(CastMethodCall methodCall, T result) {
        this.methodCall = methodCall;
        this.result = result;
    }

    public CastMethodCall getMethodCall() {
        return methodCall;
    }

    public T getResult() {
        return result;
    }
}
