/*
 * Holds one logger, tagged with AdPlayerGroup, which AdPlayerGroup uses for unroutable items.
 */
package com.bitmovin.player.ads;

public final class AdPlayerLoggerKt {
    private static final k.d.b logger = k.d.c.e(AdPlayerGroup.class);

    public static final k.d.b getLogger() {
        return logger;
    }
}
