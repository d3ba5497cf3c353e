/*
 * Maps a RemoteControlConfiguration to and from a flat JSON object. In that object
 * "receiverStylesheetUrl" is the one named key, and every other key/value pair belongs to the
 * custom receiver configuration map. Serializing writes the stylesheet URL and the map entries
 * side by side, and deserializing splits them apart again.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.RemoteControlConfiguration;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlConfigurationAdapter
        implements JsonSerializer<RemoteControlConfiguration>, JsonDeserializer<RemoteControlConfiguration>
{

    @Override
    public RemoteControlConfiguration deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
    {
        RemoteControlConfiguration remoteControlConfiguration = new RemoteControlConfiguration();

        JsonObject jsonObject = json.getAsJsonObject();

        // The URL is read only when the key is present, and its value must be a JSON primitive for
        // getAsJsonPrimitive to succeed.
        if (jsonObject.has("receiverStylesheetUrl"))
        {
            remoteControlConfiguration.setReceiverStylesheetUrl(
                    jsonObject.getAsJsonPrimitive("receiverStylesheetUrl").getAsString()
            );
        }

        // every other key is passed on as custom receiver configuration
        HashMap<String, String> customConfiguration = new HashMap<String, String>();
        for (String key: jsonObject.keySet())
        {
            if (key.equals("receiverStylesheetUrl"))
            {
                continue;
            }

            // A JSON null value is kept as a null map entry. Other values go through getAsString,
            // so {"a":1} stores "1", while an object value makes getAsString throw.
            customConfiguration.put(key, jsonObject.get(key).isJsonNull() ? null : jsonObject.get(key).getAsString());
        }

        // The map is set only when at least one extra key exists, so JSON holding just the
        // stylesheet URL leaves the custom configuration untouched.
        if (customConfiguration.size() > 0)
        {
            remoteControlConfiguration.setCustomReceiverConfiguration(customConfiguration);
        }

        return remoteControlConfiguration;
    }

    @Override
    public JsonElement serialize(RemoteControlConfiguration src,
            Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        if (src.getReceiverStylesheetUrl() != null)
        {
            json.addProperty(
                    "receiverStylesheetUrl",
                    src.getReceiverStylesheetUrl()
            );
        }

        Map<String, String> customReceiverConfiguration =
                src.getCustomReceiverConfiguration();

        // With no custom map and a null stylesheet URL, the result is the empty object {}.
        if (customReceiverConfiguration == null)
        {
            return json;
        }

        for (Map.Entry<String, String> customConfig :
                customReceiverConfiguration.entrySet())
        {
            // addProperty replaces an existing key, so a map entry named "receiverStylesheetUrl"
            // takes the place of the value written above.
            json.addProperty(
                    customConfig.getKey(),
                    customConfig.getValue()
            );
        }

        return json;
    }
}
