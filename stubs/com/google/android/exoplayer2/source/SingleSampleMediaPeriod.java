// Stand-in for ExoPlayer 2.x SingleSampleMediaPeriod: keeps the one sample (e.g. a subtitle file) a period would load and decides on load errors; loads nothing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SingleSampleMediaPeriod implements MediaPeriod {

    /** The load of the sample. */
    public final class SourceLoadable {
        public final DataSpec dataSpec = SingleSampleMediaPeriod.this.dataSpec;
    }

    public final DataSpec dataSpec;
    public final DataSource.Factory dataSourceFactory;
    public final Format format;
    public final long durationUs;
    protected final boolean treatLoadErrorsAsEndOfStream;

    public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener,
            Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        this.dataSpec = dataSpec;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
        this.durationUs = durationUs;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
    }

    /** Retries up to three errors; then ends the stream quietly when so asked, else gives up. */
    public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        if (errorCount <= 3) {
            return Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
        }
        return treatLoadErrorsAsEndOfStream ? Loader.DONT_RETRY : Loader.DONT_RETRY_FATAL;
    }

    public List<StreamKey> getStreamKeys(List<TrackSelection> trackSelections) {
        return Collections.emptyList();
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
