// Stand-in for ExoPlayer 2.x ProgressiveMediaSource: one period read from the item's uri; reports a timeline of unknown duration, since nothing is read.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

public class ProgressiveMediaSource extends BaseMediaSource implements ProgressiveMediaPeriod.Listener {
    public static final int DEFAULT_LOADING_CHECK_INTERVAL_BYTES = 1024 * 1024;

    public static class Factory implements MediaSourceFactory {
        protected final MediaSourceDrmHelper mediaSourceDrmHelper = new MediaSourceDrmHelper();
        protected final DataSource.Factory dataSourceFactory;
        protected ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        protected DrmSessionManager drmSessionManager;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected int continueLoadingCheckIntervalBytes = DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
        protected String customCacheKey;
        protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setCustomCacheKey(String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public Factory setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Factory setDrmSessionManager(DrmSessionManager drmSessionManager) {
            this.drmSessionManager = drmSessionManager;
            return this;
        }

        /** Progressive media has no streams to choose from: the keys are not used. */
        @Override
        public MediaSourceFactory setStreamKeys(List<StreamKey> streamKeys) {
            return this;
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            MediaItem.Builder builder = mediaItem.buildUpon();
            if (mediaItem.playbackProperties.customCacheKey == null && customCacheKey != null) {
                builder.customCacheKey = customCacheKey;
            }
            if (mediaItem.playbackProperties.tag == null && tag != null) {
                builder.tag = tag;
            }
            return new ProgressiveMediaSource(builder.build(), dataSourceFactory, extractorsFactory,
                    drmSessionManager != null ? drmSessionManager : mediaSourceDrmHelper.create(mediaItem),
                    loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
        }
    }

    protected final MediaItem mediaItem;
    protected final MediaItem.PlaybackProperties playbackProperties;
    protected final DataSource.Factory dataSourceFactory;
    protected final ExtractorsFactory extractorsFactory;
    protected final DrmSessionManager drmSessionManager;
    protected final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy;
    protected final int continueLoadingCheckIntervalBytes;
    protected TransferListener transferListener;

    public ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy,
            int continueLoadingCheckIntervalBytes) {
        this.mediaItem = mediaItem;
        this.playbackProperties = mediaItem.playbackProperties;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadableLoadErrorHandlingPolicy = loadableLoadErrorHandlingPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.transferListener = mediaTransferListener;
        // Unlike the real source, the DRM session manager is not prepared here. Because no period
        // reads the media, this unknown-duration timeline is the only one reported.
        onSourceInfoRefreshed(C.TIME_UNSET, false, false);
    }

    @Override
    public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
        // Every call refreshes the timeline. The real source keeps its previous duration when
        // given C.TIME_UNSET, and it skips refreshes that change nothing.
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, isSeekable, false, isLive, null, mediaItem));
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return new ProgressiveMediaPeriod(playbackProperties.uri, dataSource, extractorsFactory, drmSessionManager,
                createDrmEventDispatcher(id), loadableLoadErrorHandlingPolicy, createEventDispatcher(id), this, allocator,
                playbackProperties.customCacheKey, continueLoadingCheckIntervalBytes);
    }

    /**
     * Empty here, so the DRM session manager is never released; the real source releases it.
     */
    @Override
    protected void releaseSourceInternal() {
    }
}
