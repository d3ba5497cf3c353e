package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.messaging.CastCallbackRegistry;
import com.bitmovin.player.cast.data.messaging.CastMethodCall;
import com.bitmovin.player.cast.data.messaging.CastMethodMapping;
import com.bitmovin.player.cast.data.messaging.CastMethodResponse;

import i.d.d.m;
import i.d.d.n;
import i.d.d.o;
import i.d.d.r;
import i.d.d.s;

import java.lang.reflect.Type;

/**
 * The type of "returnValue" is not in the JSON itself; it comes from the mapping registered for
 * the called method's name.
 */
public class CastMethodCallbackAdapter implements n<CastMethodResponse>
{

    @Override
    public CastMethodResponse deserialize(o json, Type typeOfT,
            m context)
    {
        r jsonObject = json.q();

        if (!jsonObject.C("methodCallData"))
        {
            throw new s("Could not find methodCallData");
        }

        i.d.d.d0.z.m.b jsonContext = (i.d.d.d0.z.m.b) context;

        // methodCallData must be read first, because its method name selects the class that
        // returnValue is read into.
        CastMethodCall methodCallData =
                (CastMethodCall) jsonContext.a(jsonObject.z("methodCallData"), CastMethodCall.class);

        CastMethodMapping mapping =
                CastCallbackRegistry.methodMappings.get(methodCallData.getMethodName());

        // A method name with no entry in CastCallbackRegistry.methodMappings cannot be typed, so
        // the message is rejected.
        if (mapping == null)
        {
            throw new s("Unsupported method callback");
        }

        if (!jsonObject.C("returnValue"))
        {
            throw new s("Could not find returnValue");
        }

        Object returnValue =
                jsonContext.a(jsonObject.z("returnValue"), mapping.getResponseType());

        return new CastMethodResponse(methodCallData, returnValue);
    }
}
