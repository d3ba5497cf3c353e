/*
 * Sample stream wrapper that keeps the superclass's load error handling away from errors flagged
 * by ExceptionUtil.hasNetworkCause, and passes every other error to the superclass unchanged.
 */
package com.bitmovin.player.hls.source;

import com.bitmovin.player.errors.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.l0;
import i.d.a.b.s1.r;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.d1.i_2;
import i.d.a.b.y1.d1.q;
import i.d.a.b.y1.h0;

import java.io.IOException;
import java.util.Map;

public class NetworkAwareSampleStreamWrapper extends q {
    public NetworkAwareSampleStreamWrapper(int trackType, q.b callback, i_2 chunkSource, Map<String, r> overridingDrmInitData, i.d.a.b.c2.e allocator, long timeOffsetUs, l0 muxedAudioFormat, w drmSessionManager, u.a drmEventDispatcher, b0 loadErrorHandlingPolicy, h0.a eventDispatcher, int metadataType) {
        super(trackType, callback, chunkSource, overridingDrmInitData, allocator, timeOffsetUs, muxedAudioFormat, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, metadataType);
    }

    @Override
    public c0.c onLoadError(i.d.a.b.y1.b1.e loadData, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Network-caused errors return c0.d at once, whatever errorCount is. The configured
        // loadErrorHandlingPolicy is therefore not consulted for them here.
        if (ExceptionUtil.hasNetworkCause(error)) {
            return c0.d;
        }
        return super.onLoadError(loadData, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
