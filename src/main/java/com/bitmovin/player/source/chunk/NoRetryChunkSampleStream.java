/*
 * Generic subclass of ChunkSampleStream that overrides only load-error handling, for any chunk source type T
 * extending i_2. When ExceptionUtil.isCausedByNetworkError accepts the IOException, onLoadError
 * returns Loader.DONT_RETRY_FATAL directly. Otherwise the decision comes from super.onLoadError with the same
 * loadable, timing and errorCount. The constructor forwards every argument to ChunkSampleStream as given.
 */
package com.bitmovin.player.source.chunk;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

public final class NoRetryChunkSampleStream<T extends ChunkSource> extends ChunkSampleStream<T> {
    public NoRetryChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats, T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        Loader.LoadErrorAction loadErrorAction;
        // This branch is taken whatever the errorCount, so a network-caused error gets the same
        // fixed action on the first attempt as on later ones.
        if (ExceptionUtil.hasNetworkCause(error)) {
            loadErrorAction = Loader.DONT_RETRY_FATAL;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }
}
