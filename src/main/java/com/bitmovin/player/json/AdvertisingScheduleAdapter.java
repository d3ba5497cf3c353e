package com.bitmovin.player.json;

import com.bitmovin.player.config.advertising.AdItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes the schedule as an array of ad items in schedule order; a missing or null schedule reads
 * as an empty one, so the schedule is never null.
 */
public class AdvertisingScheduleAdapter implements JsonSerializer<AdItem[]>, JsonDeserializer<AdItem[]>
{

    @Override
    public JsonElement serialize(AdItem[] src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonArray json = new JsonArray();
        for (AdItem adItem : src) {
            json.add(context.serialize(adItem, AdItem.class));
        }
        return json;
    }

    @Override
    public AdItem[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        if (json == null || json.isJsonNull()) {
            return new AdItem[0];
        }
        JsonArray jsonArray = json.getAsJsonArray();
        AdItem[] schedule = new AdItem[jsonArray.size()];
        for (int i = 0; i < schedule.length; i++) {
            schedule[i] = context.deserialize(jsonArray.get(i), AdItem.class);
        }
        return schedule;
    }
}
