// Stand-in for ExoPlayer 2.x ChunkSampleStream: a chunked loader of one primary track type that keeps its chunk source and decides on load errors; it loads nothing.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

public class ChunkSampleStream<T extends ChunkSource> implements SequenceableLoader {
    /** Loads of a chunk are given up after this many errors. */
    private static final int MAX_ERROR_COUNT = 3;

    private final int primaryTrackType;
    private final T chunkSource;

    public ChunkSampleStream(int primaryTrackType) {
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = null;
    }

    public ChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats, T chunkSource,
            SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs,
            DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = chunkSource;
    }

    public int getPrimaryTrackType() {
        return primaryTrackType;
    }

    public T getChunkSource() {
        return chunkSource;
    }

    /** Retries with a delay growing by a second per error, up to five, and gives up after three errors. */
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        return errorCount > MAX_ERROR_COUNT ? Loader.DONT_RETRY
                : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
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
