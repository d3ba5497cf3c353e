package com.bitmovin.player.json;

import i.d.d.c;
import i.d.d.d0.o;
import i.d.d.j_2;
import i.d.d.y;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one lazily built, shared converter instance.
 */
public class JsonConverter
{
    private static j_2 instance;

    public static j_2 getInstance()
    {
        // The null check is not synchronized, so two threads calling this at the same time may
        // each build an instance; the last one assigned is kept.
        if (instance == null)
        {
            instance = new j_2(o.h,
                            c.IDENTITY,
                            new HashMap(),
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            y.DEFAULT,
                            new ArrayList());
        }

        return instance;
    }
}
