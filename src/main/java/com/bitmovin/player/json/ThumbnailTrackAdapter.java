package com.bitmovin.player.json;

import com.bitmovin.player.config.track.ThumbnailTrack;

import i.d.d.m;
import i.d.d.n;
import i.d.d.o;
import i.d.d.r;
import i.d.d.v;
import i.d.d.w;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * The "id" and "default" keys are optional on read; "url" is required and must be a primitive
 * value.
 */
public class ThumbnailTrackAdapter
        implements w<ThumbnailTrack>, n<ThumbnailTrack>
{

    @Override
    public o serialize(ThumbnailTrack src,
            Type typeOfSrc, v context)
    {
        r json = new r();

        json.a.put("url", json.x(src.getUrl()));
        json.a.put("id", json.x(src.getId()));
        json.a.put("label", json.x(src.getLabel()));
        // label and id are written even when null, since json.x is called on them without a null
        // check.
        json.a.put("default", json.x(src.isDefault()));

        return json;
    }

    @Override
    public ThumbnailTrack deserialize(o json, Type typeOfT,
            m context)
    {
        r jsonObject = json.q();

        String url = jsonObject.z("url").s().t();

        String label = null;
        if (jsonObject.C("label")) {
            label = jsonObject.B("label").t();
        }

        String id = null;
        if (jsonObject.C("id")) {
            id = jsonObject.B("id").t();
        }

        boolean isDefault = false;
        if (jsonObject.C("default")) {
            isDefault = jsonObject.B("default").a();
        }

        // When there is no id, a random UUID string is used, so repeated reads of the same JSON
        // give different ids.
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
