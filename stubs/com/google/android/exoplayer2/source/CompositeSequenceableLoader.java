// Stand-in for ExoPlayer 2.x CompositeSequenceableLoader: combines the buffer positions of several loaders.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public class CompositeSequenceableLoader implements SequenceableLoader {
    protected final SequenceableLoader[] loaders;

    public CompositeSequenceableLoader(SequenceableLoader[] loaders) {
        this.loaders = loaders;
    }

    /** The smallest buffered position of the loaders that have not reached the end. */
    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != C.TIME_END_OF_SOURCE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        return bufferedPositionUs == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : bufferedPositionUs;
    }

    /** The latest buffer start position of the loaders that know theirs. */
    @Override
    public long getBufferStartPositionUs() {
        long startPositionUs = C.TIME_UNSET;
        for (SequenceableLoader loader : loaders) {
            long loaderStartPositionUs = loader.getBufferStartPositionUs();
            if (loaderStartPositionUs != C.TIME_UNSET) {
                startPositionUs = startPositionUs == C.TIME_UNSET
                        ? loaderStartPositionUs : Math.max(startPositionUs, loaderStartPositionUs);
            }
        }
        return startPositionUs;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        for (SequenceableLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }
}
