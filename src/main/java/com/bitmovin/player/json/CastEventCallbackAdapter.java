/*
 * Turns a message from the cast receiver into a CastEventResponse. It looks the event name up in
 * the registry's static mapping table, then reads the payload into the mapped event class through
 * the context. The checks run in the order name, mapping, payload, and each fails with a
 * JsonParseException, so an unknown name is reported before a missing payload.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.data.messaging.CastCallbackRegistry;
import com.bitmovin.player.cast.data.messaging.CastEventMapping;
import com.bitmovin.player.cast.data.messaging.CastEventResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an event forwarded by the receiver: "eventName" picks the event class registered for it, and
 * "eventData" is read into that class.
 */
public class CastEventCallbackAdapter implements JsonDeserializer<CastEventResponse>
{

    @Override
    public CastEventResponse deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.has("eventName"))
        {
            throw new JsonParseException("Could not find eventName");
        }
        String eventName = jsonObject.get("eventName").getAsString();
        // The lookup matches the name string exactly; any name without an entry stops at the next
        // check.
        CastEventMapping mapping = CastCallbackRegistry.eventMappings.get(eventName);
        if (mapping == null)
        {
            throw new JsonParseException("Unsupported event callback");
        }
        if (!jsonObject.has("eventData"))
        {
            throw new JsonParseException("Could not find eventData");
        }
        // The class from the mapping drives the context, so Gson uses whatever adapter it has for
        // that event type.
        BitmovinPlayerEvent event = context.deserialize(jsonObject.get("eventData"), mapping.getEventClass());
        return new CastEventResponse<>(eventName, event);
    }
}
