// Stand-in for ExoPlayer 2.x SingleSampleMediaPeriod: one track group of the sample's format; once selected it loads the one sample (e.g. a subtitle file) through its data source and hands it to the renderer, deciding on load errors.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SingleSampleMediaPeriod implements MediaPeriod {

    /** The load of the sample. */
    public final class SourceLoadable implements Loader.Loadable {
        public final DataSpec dataSpec = SingleSampleMediaPeriod.this.dataSpec;
        private volatile byte[] sampleData;

        @Override
        public void load() throws IOException {
            DataSource dataSource = dataSourceFactory.createDataSource();
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                dataSource.open(dataSpec);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                    data.write(buffer, 0, read);
                }
            } finally {
                dataSource.close();
            }
            sampleData = data.toByteArray();
        }
    }

    public final DataSpec dataSpec;
    public final DataSource.Factory dataSourceFactory;
    public final Format format;
    public final long durationUs;
    protected final boolean treatLoadErrorsAsEndOfStream;
    private final TransferListener transferListener;
    private final TrackGroupArray trackGroups;
    private final SampleStream sampleStream = new SampleStream() {
        @Override
        public byte[] readSample() {
            return sampleData;
        }

        @Override
        public void maybeThrowError() throws IOException {
            if (loader != null) {
                loader.maybeThrowError();
            }
        }
    };
    private Loader loader;
    private byte[] sampleData;

    public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener,
            Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        this.dataSpec = dataSpec;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
        this.durationUs = durationUs;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
        this.transferListener = transferListener;
        this.trackGroups = new TrackGroupArray(new TrackGroup(format));
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    /** A selection of the sample's group starts its load, once. */
    @Override
    public SampleStream[] selectTracks(TrackSelection[] selections, long positionUs) {
        SampleStream[] streams = new SampleStream[selections.length];
        for (int i = 0; i < selections.length; i++) {
            // The real period starts loading from continueLoading. Here, selecting the sample's
            // group starts the load at once, and slots for other groups stay null.
            if (selections[i] != null && selections[i].getTrackGroup() == trackGroups.get(0)) {
                streams[i] = sampleStream;
                startLoading();
            }
        }
        return streams;
    }

    private void startLoading() {
        if (loader != null) {
            return;
        }
        loader = new Loader("SingleSampleMediaPeriod");
        // A fixed minimum retry count of 3 is passed; the real period takes it from the load error
        // handling policy.
        loader.startLoading(new SourceLoadable(), new Loader.Callback<SourceLoadable>() {
            @Override
            public void onLoadCompleted(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
                sampleData = loadable.sampleData;
            }

            @Override
            public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
                    IOException error, int errorCount) {
                return SingleSampleMediaPeriod.this.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
            }
        }, 3);
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    /** Retries up to three errors; then ends the stream quietly when so asked, else gives up. */
    public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        // The policy given to the constructor is ignored, unlike in the real period. The delays
        // are fixed, so the second error waits 1000 ms.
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
        // Always the end of source, even before the sample has loaded; the real period reports 0
        // until loading finishes.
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
