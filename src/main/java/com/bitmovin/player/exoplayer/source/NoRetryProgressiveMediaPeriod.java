/*
 * Subclass of ProgressiveMediaPeriod that overrides how load errors are handled and which stream keys it reports. When
 * ExceptionUtil.isCausedByNetworkError accepts the IOException, onLoadError returns the fixed
 * action Loader.DONT_RETRY_FATAL and never calls the superclass. All other errors are passed, with their timing and
 * errorCount, to super.onLoadError. BitmovinProgressiveMediaSource.createPeriod creates one
 * instance for each period.
 */
package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import java.util.Collections;
import java.util.List;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

public final class NoRetryProgressiveMediaPeriod extends ProgressiveMediaPeriod {
    public NoRetryProgressiveMediaPeriod(Uri uri, DataSource dataSource, ExtractorsFactory extractorsFactory, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, ProgressiveMediaPeriod.Listener listener, Allocator allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
        super(uri, dataSource, extractorsFactory, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, listener, allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ProgressiveMediaPeriod.ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        Loader.LoadErrorAction loadErrorAction;
        // In the network branch the superclass and its load error policy are skipped, so
        // errorCount and both durations have no effect on the returned action.
        if (ExceptionUtil.hasNetworkCause(error)) {
            loadErrorAction = Loader.DONT_RETRY_FATAL;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        return loadErrorAction;
    }

    @Override
    public List<StreamKey> getStreamKeys(List<TrackSelection> trackList) {
        // Returns an empty list for every trackList, so no stream keys come from the selected
        // tracks.
        return Collections.emptyList();
    }
}
