/*
 * Subclass of n0 that overrides how load errors are handled and which stream keys it reports. When
 * ExceptionUtil.isCausedByNetworkError accepts the IOException, onLoadError returns the fixed
 * action c0.d and never calls the superclass. All other errors are passed, with their timing and
 * errorCount, to super.onLoadError. BitmovinProgressiveMediaSource.createPeriod creates one
 * instance for each period.
 */
package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.errors.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.c2.n;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.w1.j0;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.n0;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class NoRetryProgressiveMediaSource extends n0 {
    public NoRetryProgressiveMediaSource(Uri uri, n dataSource, i.d.a.b.t1.m extractorsFactory, w drmSessionManager, u.a drmEventDispatcher, b0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher, n0.b listener, i.d.a.b.c2.e allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
        super(uri, dataSource, extractorsFactory, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, listener, allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    @Override
    public c0.c onLoadError(n0.a loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        c0.c loadErrorAction;
        // In the network branch the superclass and its load error policy are skipped, so
        // errorCount and both durations have no effect on the returned action.
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            loadErrorAction = c0.d;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }

    @Override
    public List<j0> getStreamKeys(List<i.d.a.b.a2.j_2> trackList) {
        // Returns an empty list for every trackList, so no stream keys come from the selected
        // tracks.
        return Collections.emptyList();
    }
}
