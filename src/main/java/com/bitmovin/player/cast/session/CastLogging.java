/*
 * Holds one logger, created at class load under CastEventForwarder's name, for getLogger to
 * share.
 */
package com.bitmovin.player.cast.session;


public final class CastLogging
{
    private static final k.d.b logger;

    static {
        logger = k.d.c.e(CastEventForwarder.class);
    }

    public static final k.d.b getLogger() {
        return CastLogging.logger;
    }
}
