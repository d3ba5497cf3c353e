/*
 * Progressive media source whose Factory builds instances and whose createPeriod hands each period
 * to a NoRetryProgressiveMediaSource. The factory folds its own cache key and tag into a rebuilt
 * media item and fills in a DRM session manager when none was configured. createPeriod opens a
 * fresh data source for each period, tagged as a progressive media request when the factory
 * supports request types. The timeline and window answers are fixed overrides.
 */
package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;
import i.d.a.b.k1;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.c0;
import i.d.a.b.y1.e0;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.j0;
import i.d.a.b.y1.o0;

import java.util.List;

public final class BitmovinProgressiveMediaSource extends o0 {

    public static final class Factory extends o0.b {

        public Factory(n.a dataSourceFactory) {
            super(dataSourceFactory);
        }

        /**
         * Ignores the list and returns this factory unchanged, so stream keys set here never reach
         * created sources.
         */
        @Override
        @Deprecated
        public j0 setStreamKeys(List<i.d.a.b.w1.j0> list) {
            return this;
        }

        @Override
        public o0 createMediaSource(i.d.a.b.o0 mediaItem) {
            i.d.a.b.o0.e playbackProperties = mediaItem.b;
            i.d.a.b.o0.b builder = mediaItem.a();
            // The factory key is used only when the media item has none. If playbackProperties.e
            // is null and the factory key is "k", builder.q becomes "k". If playbackProperties.e
            // is "x", the factory key is dropped and builder.q is left as it is.
            String customCacheKey = this.customCacheKey;
            String mediaItemCacheKey = playbackProperties.e;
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
                builder.q = customCacheKey;
            }
            // Follows the same rule as the cache key: the factory tag is written to builder.t only
            // when playbackProperties.h is null and the factory tag is non-null.
            Object tag = this.tag;
            boolean hasNoTag = false;
            if (playbackProperties.h == null) {
                hasNoTag = true;
            }
            if (!hasNoTag) {
                tag = null;
            }
            if (tag != null) {
                builder.t = tag;
            }
            i.d.a.b.o0 updatedMediaItem = builder.a();
            n.a dataSourceFactory = this.dataSourceFactory;
            i.d.a.b.t1.m extractorsFactory = this.extractorsFactory;
            w drmSessionManager = this.drmSessionManager;
            // The fallback manager is derived from the original mediaItem passed in, not from
            // updatedMediaItem.
            if (drmSessionManager == null) {
                drmSessionManager = mediaSourceDrmHelper.a(mediaItem);
            }
            b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            return new BitmovinProgressiveMediaSource(updatedMediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, this.continueLoadingCheckIntervalBytes);
        }
    }

    @Override
    public k1 getInitialTimeline() {
        // Always returns null, whatever state the source is in.
        return null;
    }

    @Override
    public boolean isSingleWindow() {
        // Always reports exactly one window.
        return true;
    }

    public BitmovinProgressiveMediaSource(i.d.a.b.o0 mediaItem, n.a dataSourceFactory, i.d.a.b.t1.m extractorsFactory, w drmSessionManager, b0 loadableLoadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
        super(mediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadableLoadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
    }

    @Override
    public c0 createPeriod(e0.a id, i.d.a.b.c2.e allocator, long startPositionUs) {
        n.a factory = this.dataSourceFactory;
        n dataSource;
        // Only a NetworkDataSourceFactory receives the MEDIA_PROGRESSIVE request type. Any other
        // factory creates its data source with no type attached.
        if (factory instanceof NetworkDataSourceFactory) {
            dataSource = ((NetworkDataSourceFactory) factory).createDataSourceFor(HttpRequestType.MEDIA_PROGRESSIVE);
        } else {
            dataSource = factory.createDataSource();
        }
        i0 transferListener = this.transferListener;
        // The transfer listener is attached only when one is set, and it goes on the new data
        // source created for this period.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        Uri uri = this.playbackProperties.a;
        i.d.a.b.t1.m extractorsFactory = this.extractorsFactory;
        w drmSessionManager = this.drmSessionManager;
        u.a drmEventDispatcher = createDrmEventDispatcher(id);
        b0 loadErrorHandlingPolicy = this.loadableLoadErrorHandlingPolicy;
        h0.a eventDispatcher = createEventDispatcher(id);
        // Passes this source as the period's listener, and uses playbackProperties.e as the
        // period's custom cache key.
        return new NoRetryProgressiveMediaSource(uri, dataSource, extractorsFactory, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, this, allocator, this.playbackProperties.e, this.continueLoadingCheckIntervalBytes);
    }
}
