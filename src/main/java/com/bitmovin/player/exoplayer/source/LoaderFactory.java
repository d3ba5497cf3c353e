package com.bitmovin.player.exoplayer.source;

import i.d.a.b.y1.s0;

public final class LoaderFactory {
    /**
     * Single creation point for composite loaders. The loaders are grouped by track type on
     * construction.
     */
    public static final MultiTrackSequenceableLoader createCompositeLoader(s0[] loaders) {
        return new MultiTrackSequenceableLoader(loaders);
    }
}
