/*
 * Converts cue exit events by handing both directions to CueEnterEventAdapter's static writeCue
 * and readCue. An enter event and an exit event for the same cue therefore give identical JSON,
 * and a change to the cue form there applies to both.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.CueExitEvent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Same JSON form as CueEnterEventAdapter: the event's cue, flat.
 */
public class CueExitEventAdapter implements JsonSerializer<CueExitEvent>, JsonDeserializer<CueExitEvent>
{

    @Override
    public JsonElement serialize(CueExitEvent src, Type typeOfSrc, JsonSerializationContext context)
    {
        return CueEnterEventAdapter.writeCue(src.getCue(), context);
    }

    @Override
    public CueExitEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        // The JSON carries no event kind, so the requested type alone makes this an exit event.
        return new CueExitEvent(CueEnterEventAdapter.readCue(json.getAsJsonObject(), context));
    }
}
