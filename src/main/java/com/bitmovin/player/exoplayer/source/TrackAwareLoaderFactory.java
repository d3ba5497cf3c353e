package com.bitmovin.player.exoplayer.source;

import i.d.a.b.y1.r;
import i.d.a.b.y1.s0;

/**
 * Wraps every composite it creates in the track-aware type and remembers the most recent one.
 * Callers can then query per-type positions.
 */
public class TrackAwareLoaderFactory implements r {
    private MultiTrackSequenceableLoader compositeLoader;
    private boolean reevaluateEnabled;

    public TrackAwareLoaderFactory(boolean enableReevaluation) {
        this.reevaluateEnabled = enableReevaluation;
    }

    /**
     * Null until a media source has asked for a composite loader. It is replaced on each later
     * request.
     */
    public final MultiTrackSequenceableLoader getCompositeLoader() {
        return this.compositeLoader;
    }

    @Override
    public s0 createCompositeSequenceableLoader(s0... loaders) {
        MultiTrackSequenceableLoader comp = LoaderFactory.createCompositeLoader(loaders);
        // Applied before the loader is handed out, so its first reevaluation already honours the
        // setting.
        comp.setReevaluateEnabled(this.reevaluateEnabled);
        this.compositeLoader = comp;
        return comp;
    }
}
