/*
 * Progressive media source whose Factory builds instances and whose createPeriod hands each period
 * to a NoRetryProgressiveMediaPeriod. The factory folds its own cache key and tag into a rebuilt
 * media item and fills in a DRM session manager when none was configured. createPeriod opens a
 * fresh data source for each period, tagged as a progressive media request when the factory
 * supports request types. The timeline and window answers are fixed overrides.
 */
package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;


import java.util.List;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class BitmovinProgressiveMediaSource extends ProgressiveMediaSource {

    public static final class Factory extends ProgressiveMediaSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        /**
         * Ignores the list and returns this factory unchanged, so stream keys set here never reach
         * created sources.
         */
        @Override
        @Deprecated
        public MediaSourceFactory setStreamKeys(List<StreamKey> list) {
            return this;
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            MediaItem.Builder builder = mediaItem.buildUpon();
            // The factory key is used only when the media item has none. If playbackProperties.customCacheKey
            // is null and the factory key is "k", builder.q becomes "k". If playbackProperties.customCacheKey
            // is "x", the factory key is dropped and builder.q is left as it is.
            String customCacheKey = this.customCacheKey;
            String mediaItemCacheKey = playbackProperties.customCacheKey;
            boolean hasNoCacheKey;
            if (mediaItemCacheKey == null) {
                hasNoCacheKey = true;
            } else {
                hasNoCacheKey = false;
            }
            if (!hasNoCacheKey) {
                customCacheKey = null;
            }
            if (customCacheKey != null) {
                builder.customCacheKey = customCacheKey;
            }
            // Follows the same rule as the cache key: the factory tag is written to builder.t only
            // when playbackProperties.tag is null and the factory tag is non-null.
            Object tag = this.tag;
            boolean hasNoTag = false;
            if (playbackProperties.tag == null) {
                hasNoTag = true;
            }
            if (!hasNoTag) {
                tag = null;
            }
            if (tag != null) {
                builder.tag = tag;
            }
            MediaItem updatedMediaItem = builder.build();
            DataSource.Factory dataSourceFactory = this.dataSourceFactory;
            ExtractorsFactory extractorsFactory = this.extractorsFactory;
            DrmSessionManager drmSessionManager = this.drmSessionManager;
            // The fallback manager is derived from the original mediaItem passed in, not from
            // updatedMediaItem.
            if (drmSessionManager == null) {
                drmSessionManager = mediaSourceDrmHelper.create(mediaItem);
            }
            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            return new BitmovinProgressiveMediaSource(updatedMediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, this.continueLoadingCheckIntervalBytes);
        }
    }

    @Override
    public Timeline getInitialTimeline() {
        // Always returns null, whatever state the source is in.
        return null;
    }

    @Override
    public boolean isSingleWindow() {
        // Always reports exactly one window.
        return true;
    }

    public BitmovinProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
        super(mediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadableLoadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        DataSource.Factory factory = this.dataSourceFactory;
        DataSource dataSource;
        // Only a NetworkDataSourceFactory receives the MEDIA_PROGRESSIVE request type. Any other
        // factory creates its data source with no type attached.
        if (factory instanceof NetworkDataSourceFactory) {
            dataSource = ((NetworkDataSourceFactory) factory).createDataSourceFor(HttpRequestType.MEDIA_PROGRESSIVE);
        } else {
            dataSource = factory.createDataSource();
        }
        TransferListener transferListener = this.transferListener;
        // The transfer listener is attached only when one is set, and it goes on the new data
        // source created for this period.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        Uri uri = this.playbackProperties.uri;
        ExtractorsFactory extractorsFactory = this.extractorsFactory;
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadableLoadErrorHandlingPolicy;
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
        // Passes this source as the period's listener, and uses playbackProperties.customCacheKey as the
        // period's custom cache key.
        return new NoRetryProgressiveMediaPeriod(uri, dataSource, extractorsFactory, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, this, allocator, this.playbackProperties.customCacheKey, this.continueLoadingCheckIntervalBytes);
    }
}
