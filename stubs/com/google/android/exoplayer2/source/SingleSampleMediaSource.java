// Stand-in for ExoPlayer 2.x SingleSampleMediaSource: a source of one sample (a side-loaded subtitle file) whose timeline is one period of the given duration; its period loads nothing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class SingleSampleMediaSource extends BaseMediaSource {

    /** Makes sources for subtitles with the settings it holds when asked. */
    public static class Factory {
        protected final DataSource.Factory dataSourceFactory;
        /**
         * Null unless set, and no setter exists here; the real factory starts from a
         * DefaultLoadErrorHandlingPolicy.
         */
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy;
        protected boolean treatLoadErrorsAsEndOfStream;
        protected Object tag;
        protected String trackId;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SingleSampleMediaSource createMediaSource(MediaItem.Subtitle subtitle, long durationUs) {
            return new SingleSampleMediaSource(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy,
                    treatLoadErrorsAsEndOfStream, tag);
        }

        /** A source of the file at the uri, described by the format. */
        @Deprecated
        public SingleSampleMediaSource createMediaSource(android.net.Uri uri, Format format, long durationUs) {
            // The factory's track id is overwritten and kept for later sources, even when
            // format.id is null. The real factory uses format.id for this one source only and
            // falls back to its own track id.
            trackId = format.id;
            return createMediaSource(new MediaItem.Subtitle(uri, format.sampleMimeType, format.language,
                    format.selectionFlags, format.label), durationUs);
        }
    }

    protected final DataSpec dataSpec;
    protected final DataSource.Factory dataSourceFactory;
    protected final Format format;
    protected final long durationUs;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final boolean treatLoadErrorsAsEndOfStream;
    protected TransferListener transferListener;
    private final Timeline timeline;

    protected SingleSampleMediaSource(String trackId, MediaItem.Subtitle subtitle, DataSource.Factory dataSourceFactory,
            long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream,
            Object tag) {
        this.dataSourceFactory = dataSourceFactory;
        this.durationUs = durationUs;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
        // Built from the uri alone; the real source also sets DataSpec.FLAG_ALLOW_GZIP.
        this.dataSpec = new DataSpec(subtitle.uri);
        this.format = new Format(trackId, subtitle.mimeType, -1, null, subtitle.language, -1, -1, -1f, -1, -1);
        this.format.selectionFlags = subtitle.selectionFlags;
        this.format.label = subtitle.label;
        this.timeline = new SinglePeriodTimeline(durationUs, true, false, false, null, tag);
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        transferListener = mediaTransferListener;
        refreshSourceInfo(timeline);
    }

    @Override
    protected void releaseSourceInternal() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return new SingleSampleMediaPeriod(dataSpec, dataSourceFactory, transferListener, format, durationUs,
                loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
    }
}
