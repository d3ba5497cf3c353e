/*
 * Subclass of v0 that overrides load-error handling and stream-key reporting. Errors that
 * ExceptionUtil.isCausedByNetworkError accepts get the fixed action c0.d without calling the
 * superclass. Every other error is passed on to super.onLoadError unchanged. The constructor
 * forwards all of its arguments to v0 as given.
 */
package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.errors.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;
import i.d.a.b.c2.q;
import i.d.a.b.l0;
import i.d.a.b.w1.j0;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.v0;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class NoRetrySingleSampleMediaSource extends v0 {
    public NoRetrySingleSampleMediaSource(q dataSpec, n.a dataSourceFactory, i0 transferListener, l0 format, long durationUs, b0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, mediaSourceEventDispatcher, treatLoadErrorsAsEndOfStream);
    }

    @Override
    public c0.c onLoadError(v0.c loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        c0.c loadErrorAction;
        // The network check runs first, so for such errors the superclass policy and errorCount
        // are never consulted.
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            loadErrorAction = c0.d;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }

    @Override
    public List<j0> getStreamKeys(List<i.d.a.b.a2.j_2> trackList) {
        // Returns an empty list for every input, so no stream keys are derived from trackList.
        return Collections.emptyList();
    }
}
