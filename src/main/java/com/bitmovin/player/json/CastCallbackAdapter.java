package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.messaging.CastEventResponse;
import com.bitmovin.player.cast.data.messaging.CastMethodResponse;
import com.bitmovin.player.cast.data.messaging.CastResponse;

import i.d.d.m;
import i.d.d.n;
import i.d.d.o;
import i.d.d.r;
import i.d.d.s;

import java.lang.reflect.Type;

/**
 * Reads a cast message envelope with an integer "type" and a "data" payload; the type decides
 * which class "data" is read into.
 */
public class CastCallbackAdapter implements n<CastResponse>
{

    @Override
    public CastResponse deserialize(o json, Type typeOfT,
            m context)
    {
        r jsonObject = json.q();
        if (!jsonObject.C("type"))
        {
            throw new s("Could not find type");
        }
        // Both keys are checked before any payload is read, so a message missing either fails with
        // a parse error rather than a partial response.
        int type = jsonObject.z("type").k();
        if (!jsonObject.C("data"))
        {
            throw new s("Could not find data");
        }
        // the message type selects the class of the data payload
        Object data;
        switch (type)
        {
            case 0:
                data = ((i.d.d.d0.z.m.b) context).a(jsonObject.z("data"), PlayerState.class);
                break;
            case 1:
                data = ((i.d.d.d0.z.m.b) context).a(jsonObject.z("data"), CastEventResponse.class);
                break;
            case 2:
                data = ((i.d.d.d0.z.m.b) context).a(jsonObject.z("data"), CastMethodResponse.class);
                break;
            // Only types 0, 1 and 2 are known; any other value is rejected.
            default:
                throw new s("Invalid message type");
        }
        // A JSON null payload reads back as null and is refused here, so a CastResponse never
        // carries null data.
        if (data == null)
        {
            throw new s("Invalid message data");
        }
        return new CastResponse(type, data);
    }
}
