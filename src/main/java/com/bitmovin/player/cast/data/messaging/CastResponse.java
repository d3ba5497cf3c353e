/*
 * A generic pair of a numeric id and a result, whose JSON form Gson handles through
 * CastCallbackAdapter, as set by the class-level annotation.
 */
package com.bitmovin.player.cast.data.messaging;

import com.bitmovin.player.json.CastCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(CastCallbackAdapter.class)
public class CastResponse<T> {
    private int id = -1;
    private T result;

    public CastResponse(int id, T result) {
        this.id = id;
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public int getId() {
        return id;
    }
}
