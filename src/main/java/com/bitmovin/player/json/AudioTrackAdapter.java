/*
 * Converts audio tracks to and from JSON objects. It also holds the pieces SubtitleTrackAdapter
 * reuses: the roles list type, a string reader that treats null like absent, and a roles reader
 * that falls back to an empty list.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.MediaTrackRole;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Writes the keys "url", "id", "label", "default", "lang" and "roles"; on read only "url" is
 * required, and a missing id gets a random UUID like the constructor default.
 */
public class AudioTrackAdapter
        implements JsonSerializer<AudioTrack>, JsonDeserializer<AudioTrack>
{
    /**
     * Captures the generic list type once through an anonymous TypeToken subclass, since
     * List<MediaTrackRole>.class cannot be written. Passing it to the context keeps the element
     * type despite erasure.
     */
    static final Type ROLES_TYPE = new TypeToken<List<MediaTrackRole>>() {}.getType();

    @Override
    public JsonElement serialize(AudioTrack src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        json.addProperty("url", src.getUrl());
        json.addProperty("id", src.getId());
        json.addProperty("label", src.getLabel());
        json.addProperty("default", src.isDefault());
        json.addProperty("lang", src.getLanguage());
        json.add("roles", context.serialize(src.getRoles(), ROLES_TYPE));

        return json;
    }

    @Override
    public AudioTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        // An absent key and a JSON null both count as no id here.
        String id = readString(jsonObject, "id");
        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        // Arguments follow the constructor order url, label, id, default, language, roles, which
        // differs from the key order in serialize. "default" is false when absent, while a missing
        // "url" throws.
        return new AudioTrack(
                jsonObject.getAsJsonPrimitive("url").getAsString(),
                readString(jsonObject, "label"),
                id,
                jsonObject.has("default") && jsonObject.getAsJsonPrimitive("default").getAsBoolean(),
                readString(jsonObject, "lang"),
                readRoles(jsonObject, context)
        );
    }

    static String readString(JsonObject jsonObject, String key)
    {
        JsonElement element = jsonObject.get(key);
        // Gives null for an absent key or a JSON null. Any other element goes through getAsString,
        // so a number such as 3 comes back as "3".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static List<MediaTrackRole> readRoles(JsonObject jsonObject, JsonDeserializationContext context)
    {
        JsonElement roles = jsonObject.get("roles");
        // Absent or null roles give an empty list rather than null, so callers can iterate without
        // a check.
        if (roles == null || roles.isJsonNull()) {
            return Collections.emptyList();
        }
        return context.deserialize(roles, ROLES_TYPE);
    }
}
