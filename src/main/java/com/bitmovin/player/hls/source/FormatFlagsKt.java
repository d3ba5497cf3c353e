/*
 * Builds a new h_2 with selectionFlags ORed into a_4, copying j, b, c and o unchanged. For
 * example, an a_4 of 1 with flags 4 gives 5.
 */
package com.bitmovin.player.hls.source;

import i.d.a.b.t1.g0.h_2;

public final class FormatFlagsKt {
    public static final h_2 withSelectionFlags(h_2 format, int selectionFlags) {
        return createWithFlags(format, selectionFlags);
    }

    private static final h_2 createWithFlags(h_2 format, int selectionFlags) {
        return new h_2(selectionFlags | format.a_4, format.j, format.b, format.c, format.o);
    }
}
