// Stand-in for ExoPlayer 2.x HlsSampleStreamWrapper: an HLS loader of one primary track type that keeps its chunk source and decides on load errors; it loads nothing.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.Map;

/**
 * Keeps a track type and chunk source and answers buffer queries with fixed values. ExoPlayer's
 * class loads chunks into sample queues and reports real buffered positions.
 */
public class HlsSampleStreamWrapper implements SequenceableLoader {

    public interface Callback extends SequenceableLoader.Callback<HlsSampleStreamWrapper> {
    }

    private final int primaryTrackType;
    private final HlsChunkSource chunkSource;

    public HlsSampleStreamWrapper(int primaryTrackType) {
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = null;
    }

    /**
     * Every argument but the track type and chunk source is ignored.
     */
    public HlsSampleStreamWrapper(int trackType, Callback callback, HlsChunkSource chunkSource,
            Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs, Format muxedAudioFormat,
            DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
            int metadataType) {
        this.primaryTrackType = trackType;
        this.chunkSource = chunkSource;
    }

    public int getPrimaryTrackType() {
        return primaryTrackType;
    }

    public HlsChunkSource getChunkSource() {
        return chunkSource;
    }

    /** Retries with a delay growing by a second per error, up to five, and gives up after three errors. */
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
            int errorCount) {
        return errorCount > 3 ? Loader.DONT_RETRY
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
