/*
 * Maps a ThumbnailTrack to and from a JSON object with "url", "id", "label" and "default" keys.
 * When reading, missing optional keys get defaults: no label, not default, and a freshly generated
 * random UUID string as the id.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.ThumbnailTrack;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class ThumbnailTrackAdapter
        implements JsonSerializer<ThumbnailTrack>, JsonDeserializer<ThumbnailTrack>
{

    @Override
    public JsonElement serialize(ThumbnailTrack src,
            Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        // addProperty stores a null string as JSON null, so a track without a label still writes
        // the "label" key.
        json.addProperty("url", src.getUrl());
        json.addProperty("id", src.getId());
        json.addProperty("label", src.getLabel());
        json.addProperty("default", src.isDefault());

        return json;
    }

    @Override
    public ThumbnailTrack deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        // "url" is required, because get returns null for a missing key and the chained call then
        // throws.
        String url = jsonObject.get("url").getAsJsonPrimitive().getAsString();

        String label = null;
        if (jsonObject.has("label")) {
            label = jsonObject.getAsJsonPrimitive("label").getAsString();
        }

        String id = null;
        if (jsonObject.has("id")) {
            id = jsonObject.getAsJsonPrimitive("id").getAsString();
        }

        boolean isDefault = false;
        if (jsonObject.has("default")) {
            isDefault = jsonObject.getAsJsonPrimitive("default").getAsBoolean();
        }

        // The id is filled in after reading, so each parse of JSON without an id gives the track a
        // different random id.
        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        return new ThumbnailTrack(
                url,
                label,
                id,
                isDefault
        );
    }
}
