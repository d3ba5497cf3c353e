// Stand-in for ExoPlayer 2.x ChunkSampleStream: a chunked loader of one primary track type that keeps its chunk source, decides on load errors and holds the DRM session of its format; it loads no chunks.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.C;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

public class ChunkSampleStream<T extends ChunkSource> implements SequenceableLoader, SampleStream {
    /** Loads of a chunk are given up after this many errors. */
    private static final int MAX_ERROR_COUNT = 3;

    private final int primaryTrackType;
    private final T chunkSource;
    private final DrmSessionManager drmSessionManager;
    private final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
    private DrmSession drmSession;

    public ChunkSampleStream(int primaryTrackType) {
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = null;
        this.drmSessionManager = null;
        this.drmEventDispatcher = null;
    }

    public ChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats, T chunkSource,
            SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs,
            DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = chunkSource;
        this.drmSessionManager = drmSessionManager;
        this.drmEventDispatcher = drmEventDispatcher;
    }

    /**
     * Takes the format the samples to come carry (the selected format, with the manifest's DRM
     * init data): a protected format gets its session from the DRM session manager.
     */
    public void onUpstreamFormatChanged(Format format) {
        DrmSession previous = drmSession;
        drmSession = drmSessionManager == null || format == null || format.drmInitData == null ? null
                : drmSessionManager.acquireSession(Looper.myLooper(), drmEventDispatcher, format);
        if (previous != null) {
            previous.release(drmEventDispatcher);
        }
    }

    /** The error of the DRM session, once the session failed. */
    @Override
    public void maybeThrowError() throws IOException {
        if (drmSession != null && drmSession.getState() == DrmSession.STATE_ERROR) {
            throw drmSession.getError();
        }
    }

    @Override
    public void release() {
        if (drmSession != null) {
            drmSession.release(drmEventDispatcher);
            drmSession = null;
        }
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
