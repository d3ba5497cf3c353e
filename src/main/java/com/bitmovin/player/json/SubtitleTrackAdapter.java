/*
 * Converts subtitle tracks to and from JSON objects. It reuses AudioTrackAdapter's roles type,
 * string reader and roles reader, so both track kinds treat absent and null keys alike. The key
 * set extends the audio one with "mimeType" and "forced".
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Writes the keys "url", "id", "label", "default", "lang", "mimeType", "forced" and "roles"; the
 * controller is not written. On read only "url" is required, and a missing id gets a random UUID
 * like the constructor default.
 */
public class SubtitleTrackAdapter
        implements JsonSerializer<SubtitleTrack>, JsonDeserializer<SubtitleTrack>
{

    @Override
    public JsonElement serialize(SubtitleTrack src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        json.addProperty("url", src.getUrl());
        json.addProperty("id", src.getId());
        json.addProperty("label", src.getLabel());
        json.addProperty("default", src.isDefault());
        json.addProperty("lang", src.getLanguage());
        json.addProperty("mimeType", src.getMimeType());
        json.addProperty("forced", src.isForced());
        // Roles use the same captured list type as audio tracks, so the context keeps the element
        // type.
        json.add("roles", context.serialize(src.getRoles(), AudioTrackAdapter.ROLES_TYPE));

        return json;
    }

    @Override
    public SubtitleTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        // Absent and JSON null ids both fall through to a fresh UUID. Two reads of the same JSON
        // without an id therefore give two different ids.
        String id = AudioTrackAdapter.readString(jsonObject, "id");
        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        // Arguments follow the constructor order url, mimeType, label, id, default, language,
        // forced, roles; mimeType comes second here though it is written sixth. Both flags read
        // false when absent, and only a missing url throws.
        return new SubtitleTrack(
                jsonObject.getAsJsonPrimitive("url").getAsString(),
                AudioTrackAdapter.readString(jsonObject, "mimeType"),
                AudioTrackAdapter.readString(jsonObject, "label"),
                id,
                jsonObject.has("default") && jsonObject.getAsJsonPrimitive("default").getAsBoolean(),
                AudioTrackAdapter.readString(jsonObject, "lang"),
                jsonObject.has("forced") && jsonObject.getAsJsonPrimitive("forced").getAsBoolean(),
                AudioTrackAdapter.readRoles(jsonObject, context)
        );
    }
}
