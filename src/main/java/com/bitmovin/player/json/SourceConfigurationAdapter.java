/*
 * Lets a SourceConfiguration travel as the JSON of a single SourceItem. Serializing writes only
 * its first item, and deserializing wraps the one item read from the same JSON in a new
 * configuration, so items after the first are not written.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SourceConfigurationAdapter
        implements JsonSerializer<SourceConfiguration>, JsonDeserializer<SourceConfiguration>
{

    @Override
    public JsonElement serialize(SourceConfiguration src,
            Type typeOfSrc, JsonSerializationContext context)
    {
        SourceItem firstSourceItem = src.getFirstSourceItem();
        if (firstSourceItem != null) {
          // The context writes the item with the adapter registered for SourceItem.
          return context.serialize(firstSourceItem, SourceItem.class);
        } else {
            // With no first item, the serializer returns null instead of a JSON element.
            return null;
        }
    }

    @Override
    public SourceConfiguration deserialize(JsonElement json, Type typeOfT,
            com.google.gson.JsonDeserializationContext context)
    {
        SourceConfiguration sourceConfiguration = new SourceConfiguration();

        // The whole element, not a nested key, is read as a SourceItem, so the configuration and
        // its item share one JSON object.
        SourceItem sourceItem = (SourceItem)(((com.google.gson.JsonDeserializationContext)context).deserialize(json, (Type)SourceItem.class));

        // A null item leaves the new configuration empty rather than adding null to it.
        if (sourceItem != null)
        {
          sourceConfiguration.addSourceItem(sourceItem);
        }

        return sourceConfiguration;
    }
}
