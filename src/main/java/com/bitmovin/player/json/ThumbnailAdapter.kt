/*
 * Gson adapter that converts Thumbnail objects to and from JSON objects with the keys start, end,
 * url and text, plus x, y, w and h. The position and size values pass through the addIfNotNull and
 * getOrDefault helpers instead of being read and written directly.
 */
package com.bitmovin.player.json

import android.net.Uri
import com.bitmovin.player.config.Thumbnail
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ThumbnailAdapter : JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {
    override fun serialize(src: Thumbnail, typeOfSrc: Type, context: JsonSerializationContext): JsonObject {
        return JsonObject().apply {
            addProperty("start", src.start)
            addProperty("end", src.end)
            addProperty("url", src.uri.toString())
            addProperty("text", src.text)
            // The uri is written as a string under the key url, and Uri.parse reads it back.
            addIfNotNull("x", src.x)
            addIfNotNull("y", src.y)
            addIfNotNull("w", src.width)
            addIfNotNull("h", src.height)
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Thumbnail {
        // Fails if the input is not a JSON object; start, end, url and text are read without null
        // checks, so a missing key fails here.
        val jsonObject = json.asJsonObject
        return Thumbnail(
            jsonObject["start"].asDouble,
            jsonObject["end"].asDouble,
            jsonObject.getOrDefault("x"),
            jsonObject.getOrDefault("y"),
            jsonObject.getOrDefault("w"),
            jsonObject.getOrDefault("h"),
            Uri.parse(jsonObject["url"].asString),
            jsonObject["text"].asString
        )
    }
}
