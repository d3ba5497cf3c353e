/*
 * Builds single-sample subtitle sources whose periods load through NoRetrySingleSampleMediaPeriod.
 * The nested Factory copies its configured fields into each new source, and each source passes its
 * inherited fields into every period it creates.
 */
package com.bitmovin.player.exoplayer;

import com.bitmovin.player.exoplayer.source.NoRetrySingleSampleMediaPeriod;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * Single-sample media source for a subtitle whose periods are [NoRetrySingleSampleMediaPeriod] instances.
 */
public final class SubtitleMediaSource extends SingleSampleMediaSource {
    
    public SubtitleMediaSource(String trackId, MediaItem.Subtitle subtitle, DataSource.Factory dataSourceFactory, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, Object tag) {
        super(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
    }
    
    @java.lang.Override()
    public boolean isSingleWindow() {
        // Always reports a single window, whatever the content.
        return true;
    }
    
    @java.lang.Override()
    public Timeline getInitialTimeline() {
        // Always null, so no timeline is supplied up front.
        return null;
    }
    
    /**
     * Returns a [NoRetrySingleSampleMediaPeriod] instance as the period.
     */
    @java.lang.Override()
    public NoRetrySingleSampleMediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // allocator and startPositionUs are ignored. Each call creates a new period with an event
        // dispatcher made for the given id, reusing this source's data spec, format, duration and
        // error settings.
        return new NoRetrySingleSampleMediaPeriod(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
    }
    
    public static final class Factory extends SingleSampleMediaSource.Factory {
        
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
        
        @java.lang.Override()
        public SubtitleMediaSource createMediaSource(MediaItem.Subtitle subtitle, long durationUs) {
            // Reads the factory's settings at call time, so each source keeps the values that were
            // present when it was built; subtitle and durationUs change with each call.
            String trackId = this.trackId;
            DataSource.Factory dataSourceFactory = this.dataSourceFactory;
            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            boolean treatLoadErrorsAsEndOfStream = this.treatLoadErrorsAsEndOfStream;
            Object tag = this.tag;
            return new SubtitleMediaSource(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
        }
    }
}
