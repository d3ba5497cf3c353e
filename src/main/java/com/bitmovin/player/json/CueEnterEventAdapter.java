/*
 * Converts cue enter events to and from a flat JSON object that holds only the cue. writeCue and
 * readCue are package static so CueExitEventAdapter shares the same form. Images go through one
 * CueBitmapAdapter called directly rather than through the context, so they stay PNG data URIs
 * whatever the Gson instance has registered for Bitmap.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.config.track.Cue;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes the event's cue flat, under the keys "start", "end", "text", "html" and, for an image
 * cue, "image" as a PNG data URI; an "image" key reads back as an image cue, else a text cue.
 */
public class CueEnterEventAdapter implements JsonSerializer<CueEnterEvent>, JsonDeserializer<CueEnterEvent>
{
    /**
     * Has no state, so one instance serves every call.
     */
    private static final CueBitmapAdapter BITMAP_ADAPTER = new CueBitmapAdapter();

    @Override
    public JsonElement serialize(CueEnterEvent src, Type typeOfSrc, JsonSerializationContext context)
    {
        return writeCue(src.getCue(), context);
    }

    @Override
    public CueEnterEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return new CueEnterEvent(readCue(json.getAsJsonObject(), context));
    }

    static JsonObject writeCue(Cue cue, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();
        json.addProperty("start", cue.getStart());
        json.addProperty("end", cue.getEnd());
        json.addProperty("text", cue.getText());
        json.addProperty("html", cue.getHtml());
        // Only image cues get the key, and readCue uses its presence alone to choose the kind of
        // cue.
        if (cue.getImage() != null) {
            json.add("image", BITMAP_ADAPTER.serialize(cue.getImage(), null, context));
        }
        return json;
    }

    static Cue readCue(JsonObject json, JsonDeserializationContext context)
    {
        // Start and end are required numbers for both kinds of cue; if either is missing the read
        // throws.
        double start = json.getAsJsonPrimitive("start").getAsDouble();
        double end = json.getAsJsonPrimitive("end").getAsDouble();
        // An image cue is rebuilt from its times and bitmap alone, so any text or html written
        // beside the image is dropped on read.
        if (json.has("image")) {
            return new Cue(start, end, BITMAP_ADAPTER.deserialize(json.get("image"), null, context));
        }
        // Text and html may each be absent or null and then stay null in the cue.
        return new Cue(start, end, AudioTrackAdapter.readString(json, "text"), AudioTrackAdapter.readString(json, "html"));
    }
}
