/*
 * Creates the DashRepresentationHolder that HolderDashChunkSource stores for each selected
 * representation, passing every argument straight through.
 */
package com.bitmovin.player.dash.source;

import kotlin.jvm.internal.Intrinsics;


import java.util.List;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

public final class RepresentationHolderFactory {

    public static final DashRepresentationHolder wrapWithHolder(Representation representation,
            long periodDurationUs, int type, boolean enableEventMessageTrack,
            List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback) {
        Intrinsics.checkNotNullParameter(representation, "$this$wrapWithBitmovinHolder");
        // The holder constructor takes type before representation, so the order differs from this
        // method's parameters.
        return new DashRepresentationHolder(periodDurationUs, type, representation, enableEventMessageTrack,
                closedCaptionFormats, playerEmsgCallback);
    }
}
