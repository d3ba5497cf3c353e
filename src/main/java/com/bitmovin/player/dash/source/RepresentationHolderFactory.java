/*
 * Creates the DashRepresentationHolder that HolderDashChunkSource stores for each selected
 * representation, passing every argument straight through.
 */
package com.bitmovin.player.dash.source;

import kotlin.jvm.internal.Intrinsics;

import i.d.a.b.l0;
import i.d.a.b.y1.c1.j_2;
import i.d.a.b.y1.c1.k.i_2;

import java.util.List;

public final class RepresentationHolderFactory {

    public static final DashRepresentationHolder wrapWithHolder(i_2 representation,
            long periodDurationUs, int type, boolean enableEventMessageTrack,
            List<l0> closedCaptionFormats, j_2.c playerEmsgCallback) {
        Intrinsics.checkNotNullParameter(representation, "$this$wrapWithBitmovinHolder");
        // The holder constructor takes type before representation, so the order differs from this
        // method's parameters.
        return new DashRepresentationHolder(periodDurationUs, type, representation, enableEventMessageTrack,
                closedCaptionFormats, playerEmsgCallback);
    }
}
