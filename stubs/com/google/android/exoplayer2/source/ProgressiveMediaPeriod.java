// Stand-in for ExoPlayer 2.x ProgressiveMediaPeriod: keeps the uri and data source a progressive period would read from and decides on load errors; reads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ProgressiveMediaPeriod implements MediaPeriod {

    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
    }

    /** The load of the media at the period's uri. */
    public final class ExtractingLoadable {
        public final Uri uri = ProgressiveMediaPeriod.this.uri;
    }

    public final Uri uri;
    public final DataSource dataSource;
    public final String customCacheKey;
    protected final Listener listener;

    /**
     * The extractors factory, DRM parts, load error policy, event dispatcher, allocator and
     * loading interval are all ignored, unlike the real period, which uses them to extract and
     * buffer samples.
     */
    public ProgressiveMediaPeriod(Uri uri, DataSource dataSource, ExtractorsFactory extractorsFactory,
            DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
            Listener listener, Allocator allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.listener = listener;
        this.customCacheKey = customCacheKey;
    }

    /** Retries with a delay growing by a second per error, up to five; gives up after three errors. */
    public Loader.LoadErrorAction onLoadError(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        // The load error handling policy is not consulted, unlike the real period, so the delays
        // are fixed: the third error waits 2000 ms.
        return errorCount > 3 ? Loader.DONT_RETRY_FATAL
                : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
    }

    public List<StreamKey> getStreamKeys(List<TrackSelection> trackSelections) {
        return Collections.emptyList();
    }

    @Override
    public long getBufferedPositionUs() {
        // Always the end of source, since nothing is buffered; the real period reports how far it
        // has loaded.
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
