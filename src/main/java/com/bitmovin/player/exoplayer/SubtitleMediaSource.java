/*
 * Builds single-sample subtitle sources whose periods load through NoRetrySingleSampleMediaSource.
 * The nested Factory copies its configured fields into each new source, and each source passes its
 * inherited fields into every period it creates.
 */
package com.bitmovin.player.exoplayer;

import com.bitmovin.player.exoplayer.source.NoRetrySingleSampleMediaSource;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.n;
import i.d.a.b.k1;
import i.d.a.b.o0;
import i.d.a.b.y1.e0;
import i.d.a.b.y1.w0;

/**
 * Single-sample media source for a subtitle whose periods are [NoRetrySingleSampleMediaSource] instances.
 */
public final class SubtitleMediaSource extends w0 {
    
    public SubtitleMediaSource(String trackId, o0.f_2 subtitle, n.a dataSourceFactory, long durationUs, b0 loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, Object tag) {
        super(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
    }
    
    @java.lang.Override()
    public boolean isSingleWindow() {
        // Always reports a single window, whatever the content.
        return true;
    }
    
    @java.lang.Override()
    public k1 getInitialTimeline() {
        // Always null, so no timeline is supplied up front.
        return null;
    }
    
    /**
     * Returns a [NoRetrySingleSampleMediaSource] instance as the period.
     */
    @java.lang.Override()
    public NoRetrySingleSampleMediaSource createPeriod(e0.a id, i.d.a.b.c2.e allocator, long startPositionUs) {
        // allocator and startPositionUs are ignored. Each call creates a new period with an event
        // dispatcher made for the given id, reusing this source's data spec, format, duration and
        // error settings.
        return new NoRetrySingleSampleMediaSource(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
    }
    
    public static final class Factory extends w0.c {
        
        public Factory(n.a dataSourceFactory) {
            super(dataSourceFactory);
        }
        
        @java.lang.Override()
        public SubtitleMediaSource createMediaSource(o0.f_2 subtitle, long durationUs) {
            // Reads the factory's settings at call time, so each source keeps the values that were
            // present when it was built; subtitle and durationUs change with each call.
            String trackId = this.trackId;
            n.a dataSourceFactory = this.dataSourceFactory;
            b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            boolean treatLoadErrorsAsEndOfStream = this.treatLoadErrorsAsEndOfStream;
            Object tag = this.tag;
            return new SubtitleMediaSource(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
        }
    }
}
