/*
 * Hands out one shared Gson object, created with default settings on the first getInstance call
 * and reused by every later call.
 */
package com.bitmovin.player.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.internal.Excluder;
import com.google.gson.Gson;
import com.google.gson.LongSerializationPolicy;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonConverter
{
    private static Gson instance;

    public static Gson getInstance()
    {
        if (instance == null)
        {
            instance = new Gson();
        }

        return instance;
    }
}
