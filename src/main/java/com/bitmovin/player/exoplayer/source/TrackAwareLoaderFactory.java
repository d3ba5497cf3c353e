/*
 * Supplied to the DASH, HLS and SmoothStreaming factories so that each composite loader they
 * create is a MultiTrackSequenceableLoader. The factory applies its re-evaluation setting to each
 * loader and keeps the latest one so callers can query per-track buffers.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.SequenceableLoader;

public class TrackAwareLoaderFactory implements CompositeSequenceableLoaderFactory {
    /**
     * Null until the library first asks for a composite loader. Each later call replaces it with
     * the newest loader.
     */
    private MultiTrackSequenceableLoader compositeLoader;
    private boolean reevaluateEnabled;

    public TrackAwareLoaderFactory(boolean enableReevaluation) {
        this.reevaluateEnabled = enableReevaluation;
    }

    public final MultiTrackSequenceableLoader getCompositeLoader() {
        return this.compositeLoader;
    }

    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        MultiTrackSequenceableLoader comp = LoaderFactory.createCompositeLoader(loaders);
        comp.setReevaluateEnabled(this.reevaluateEnabled);
        this.compositeLoader = comp;
        return comp;
    }
}
