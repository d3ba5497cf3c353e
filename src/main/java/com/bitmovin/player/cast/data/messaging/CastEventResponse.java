/*
 * Pairs a remote event name with the player event built for it. The class-level JsonAdapter makes
 * Gson read and write it through CastEventCallbackAdapter instead of field reflection.
 */
package com.bitmovin.player.cast.data.messaging;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.json.CastEventCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(CastEventCallbackAdapter.class)
public class CastEventResponse<T extends BitmovinPlayerEvent> {
    private String eventName;
    private T event;

    public CastEventResponse(String eventName, T event) {
        this.eventName = eventName;
        this.event = event;
    }

    public T getEvent() {
        return event;
    }

    public String getEventName() {
        return eventName;
    }
}
