/*
 * Reads a method-call result from JSON. The "methodCallData" part names the called method, and
 * that name is looked up in the static CastCallbackRegistry.methodMappings table to find the class
 * for "returnValue". The two parts are then combined into a CastMethodResponse, so the registry
 * must already hold a mapping for the method name.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.messaging.CastCallbackRegistry;
import com.bitmovin.player.cast.data.messaging.CastMethodCall;
import com.bitmovin.player.cast.data.messaging.CastMethodMapping;
import com.bitmovin.player.cast.data.messaging.CastMethodResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastMethodCallbackAdapter implements JsonDeserializer<CastMethodResponse>
{

    @Override
    public CastMethodResponse deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        if (!jsonObject.has("methodCallData"))
        {
            throw new JsonParseException("Could not find methodCallData");
        }

        JsonDeserializationContext jsonContext = (JsonDeserializationContext) context;

        CastMethodCall methodCallData =
                (CastMethodCall) jsonContext.deserialize(jsonObject.get("methodCallData"), CastMethodCall.class);

        // The method name is the lookup key; a name with no entry throws below even when
        // "returnValue" is present.
        CastMethodMapping mapping =
                CastCallbackRegistry.methodMappings.get(methodCallData.getMethodName());

        if (mapping == null)
        {
            throw new JsonParseException("Unsupported method callback");
        }

        if (!jsonObject.has("returnValue"))
        {
            throw new JsonParseException("Could not find returnValue");
        }

        // The mapping's response type decides the class of the return value, so the same
        // "returnValue" JSON can produce different objects for different methods.
        Object returnValue =
                jsonContext.deserialize(jsonObject.get("returnValue"), mapping.getResponseType());

        return new CastMethodResponse(methodCallData, returnValue);
    }
}
