/*
 * Subclass of SingleSampleMediaPeriod that overrides load-error handling and stream-key reporting. Errors that
 * ExceptionUtil.isCausedByNetworkError accepts get the fixed action Loader.DONT_RETRY_FATAL without calling the
 * superclass. Every other error is passed on to super.onLoadError unchanged. The constructor
 * forwards all of its arguments to SingleSampleMediaPeriod as given.
 */
package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import java.util.Collections;
import java.util.List;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

public class NoRetrySingleSampleMediaPeriod extends SingleSampleMediaPeriod {
    public NoRetrySingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, mediaSourceEventDispatcher, treatLoadErrorsAsEndOfStream);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SingleSampleMediaPeriod.SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        Loader.LoadErrorAction loadErrorAction;
        // The network check runs first, so for such errors the superclass policy and errorCount
        // are never consulted.
        if (ExceptionUtil.hasNetworkCause(error)) {
            loadErrorAction = Loader.DONT_RETRY_FATAL;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }

    @Override
    public List<StreamKey> getStreamKeys(List<TrackSelection> trackList) {
        // Returns an empty list for every input, so no stream keys are derived from trackList.
        return Collections.emptyList();
    }
}
