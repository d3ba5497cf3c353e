/*
 * Wraps an array of loaders in a MultiTrackSequenceableLoader, which groups them by primary track
 * type.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.SequenceableLoader;

public final class LoaderFactory {
    public static final MultiTrackSequenceableLoader createCompositeLoader(SequenceableLoader[] loaders) {
        return new MultiTrackSequenceableLoader(loaders);
    }
}
