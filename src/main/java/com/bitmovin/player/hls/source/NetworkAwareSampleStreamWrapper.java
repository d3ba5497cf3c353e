/*
 * Sample stream wrapper that keeps the superclass's load error handling away from errors flagged
 * by ExceptionUtil.hasNetworkCause, and passes every other error to the superclass unchanged.
 */
package com.bitmovin.player.hls.source;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import java.util.Map;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

public class NetworkAwareSampleStreamWrapper extends HlsSampleStreamWrapper {
    public NetworkAwareSampleStreamWrapper(int trackType, HlsSampleStreamWrapper.Callback callback, HlsChunkSource chunkSource, Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long timeOffsetUs, Format muxedAudioFormat, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, int metadataType) {
        super(trackType, callback, chunkSource, overridingDrmInitData, allocator, timeOffsetUs, muxedAudioFormat, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, metadataType);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadData, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Network-caused errors return Loader.DONT_RETRY_FATAL at once, whatever errorCount is. The configured
        // loadErrorHandlingPolicy is therefore not consulted for them here.
        if (ExceptionUtil.hasNetworkCause(error)) {
            return Loader.DONT_RETRY_FATAL;
        }
        return super.onLoadError(loadData, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
