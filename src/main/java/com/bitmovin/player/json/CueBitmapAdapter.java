package com.bitmovin.player.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

/**
 * Writes a cue image as a PNG data URI ("data:image/png;base64,..."), which a web view can show
 * as it is, and reads such a URI back into a bitmap.
 */
public class CueBitmapAdapter implements JsonSerializer<Bitmap>, JsonDeserializer<Bitmap>
{
    private static final String PREFIX = "data:image/png;base64,";

    @Override
    public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context)
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new JsonPrimitive(PREFIX + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    }

    @Override
    public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        String dataUri = json.getAsString();
        // Everything after the first comma is the base64 payload.
        byte[] png = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
