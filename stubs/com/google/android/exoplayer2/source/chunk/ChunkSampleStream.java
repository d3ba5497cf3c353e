// Stand-in for ExoPlayer 2.x ChunkSampleStream: a chunked loader of one primary track type; it loads nothing.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.SequenceableLoader;

public class ChunkSampleStream implements SequenceableLoader {
    private final int primaryTrackType;

    public ChunkSampleStream(int primaryTrackType) {
        this.primaryTrackType = primaryTrackType;
    }

    public int getPrimaryTrackType() {
        return primaryTrackType;
    }

    @Override
    public long getBufferedPositionUs() {
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public long getBufferStartPositionUs() {
        return C.TIME_UNSET;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
