/*
 * Converts ad items to and from JSON objects with Gson, and serialize and deserialize mirror each
 * other's keys. The sources array goes through the context both ways, so whatever adapter the Gson
 * instance has for AdSource writes and reads each element.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes the keys "position", "replaceContentDuration" and "sources", each source as its type and
 * tag; on read "position" and "sources" are required and a missing duration is 0.
 */
public class AdItemAdapter implements JsonSerializer<AdItem>, JsonDeserializer<AdItem>
{

    @Override
    public JsonElement serialize(AdItem src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        json.addProperty("position", src.getPosition());
        json.addProperty("replaceContentDuration", src.getReplaceContentDuration());
        json.add("sources", context.serialize(src.getSources(), AdSource[].class));

        return json;
    }

    @Override
    public AdItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        // Starts at 0 so an item without the key reads as one that replaces no content; a key that
        // is present but not numeric throws from getAsDouble.
        double replaceContentDuration = 0;
        if (jsonObject.has("replaceContentDuration")) {
            replaceContentDuration = jsonObject.getAsJsonPrimitive("replaceContentDuration").getAsDouble();
        }

        AdSource[] sources = context.deserialize(jsonObject.get("sources"), AdSource[].class);

        // Position goes through getAsString, so a numeric position such as 10 reads back as "10".
        // A missing key makes getAsJsonPrimitive return null, and the call then throws.
        return new AdItem(
                jsonObject.getAsJsonPrimitive("position").getAsString(),
                replaceContentDuration,
                sources
        );
    }
}
