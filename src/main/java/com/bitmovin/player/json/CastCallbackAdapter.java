/*
 * Turns an incoming cast message object into a CastResponse. Its numeric "type" field picks the
 * class that the "data" payload is read as. The payload is read through the Gson context, so any
 * adapter registered for that class takes part.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.messaging.CastEventResponse;
import com.bitmovin.player.cast.data.messaging.CastMethodResponse;
import com.bitmovin.player.cast.data.messaging.CastResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastCallbackAdapter implements JsonDeserializer<CastResponse>
{

    @Override
    public CastResponse deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.has("type"))
        {
            throw new JsonParseException("Could not find type");
        }
        // getAsInt throws if "type" is not numeric, so a message such as {"type":"x"} fails here
        // before "data" is even checked.
        int type = jsonObject.get("type").getAsInt();
        if (!jsonObject.has("data"))
        {
            throw new JsonParseException("Could not find data");
        }
        // the message type selects the class of the data payload
        Object data;
        switch (type)
        {
            case 0:
                data = ((JsonDeserializationContext) context).deserialize(jsonObject.get("data"), PlayerState.class);
                break;
            case 1:
                data = ((JsonDeserializationContext) context).deserialize(jsonObject.get("data"), CastEventResponse.class);
                break;
            case 2:
                data = ((JsonDeserializationContext) context).deserialize(jsonObject.get("data"), CastMethodResponse.class);
                break;
            default:
                // Any type other than 0, 1 or 2 ends parsing; for example, type 3 throws here.
                throw new JsonParseException("Invalid message type");
        }
        // A payload that reads as null, such as "data": null, is rejected rather than wrapped, so
        // every returned response carries a data object.
        if (data == null)
        {
            throw new JsonParseException("Invalid message data");
        }
        return new CastResponse(type, data);
    }
}
