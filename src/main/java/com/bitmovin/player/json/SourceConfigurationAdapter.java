package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import i.d.d.d0.z.f_2;
import i.d.d.d0.z.m;
import i.d.d.j_2;
import i.d.d.n;
import i.d.d.o;
import i.d.d.v;
import i.d.d.w;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Only the first source item is carried through JSON, so a configuration with several items loses
 * all but the first on a round trip.
 */
public class SourceConfigurationAdapter
        implements w<SourceConfiguration>, n<SourceConfiguration>
{

    @Override
    public o serialize(SourceConfiguration src,
            Type typeOfSrc, v context)
    {
        SourceItem firstSourceItem = src.getFirstSourceItem();
        if (firstSourceItem != null) {
          // Reaches the shared converter held by the context so the item is written by the adapter
          // registered for SourceItem.
          m jsonContext = ((m.b)context).this$0;
          j_2 gson = jsonContext.c;
          Objects.requireNonNull(gson);
          f_2 jsonWriter = new f_2();
          gson.j(firstSourceItem, SourceItem.class, jsonWriter);
          return jsonWriter.D();
        } else {
            // An empty configuration serializes to null.
            return null;
        }
    }

    @Override
    public SourceConfiguration deserialize(o json, Type typeOfT,
            i.d.d.m context)
    {
        SourceConfiguration sourceConfiguration = new SourceConfiguration();

        // The whole JSON is read as one SourceItem; a null result gives an empty configuration.
        SourceItem sourceItem = (SourceItem)(((m.b)context).a(json, (Type)SourceItem.class));

        if (sourceItem != null)
        {
          sourceConfiguration.addSourceItem(sourceItem);
        }

        return sourceConfiguration;
    }
}
