/*
 * Generic subclass of h_2 that overrides only load-error handling, for any chunk source type T
 * extending i_2. When ExceptionUtil.isCausedByNetworkError accepts the IOException, onLoadError
 * returns c0.d directly. Otherwise the decision comes from super.onLoadError with the same
 * loadable, timing and errorCount. The constructor forwards every argument to h_2 as given.
 */
package com.bitmovin.player.source.chunk;

import com.bitmovin.player.errors.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.c2.e;
import i.d.a.b.l0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.b1.h_2;
import i.d.a.b.y1.b1.i_2;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.s0;

import java.io.IOException;

public final class NoRetryChunkSampleStream<T extends i_2> extends h_2<T> {
    public NoRetryChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, l0[] embeddedTrackFormats, T chunkSource, s0.a<h_2<T>> callback, e allocator, long positionUs, w drmSessionManager, u.a drmEventDispatcher, b0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }

    @Override
    public c0.c onLoadError(i.d.a.b.y1.b1.e loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        c0.c loadErrorAction;
        // This branch is taken whatever the errorCount, so a network-caused error gets the same
        // fixed action on the first attempt as on later ones.
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            loadErrorAction = c0.d;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }
}
