/*
 * HLS media source and factory that keep HlsMediaSource's setup but hand out
 * ConfiguredHlsMediaPeriod periods. The nested factory resolves stream keys, tag, DRM session
 * manager and playlist tracker from its inherited fields and the media item, then builds a
 * CustomHlsMediaSource. createPeriod later reads those same inherited fields, plus freshly made
 * per-period event dispatchers, and passes them to ConfiguredHlsMediaPeriod. That period in turn
 * builds NetworkAwareSampleStreamWrapper instances.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.i0;
import i.d.a.b.k1;
import i.d.a.b.o0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.w1.j0;
import i.d.a.b.y1.c0;
import i.d.a.b.y1.d1.j_2;
import i.d.a.b.y1.d1.k_2;
import i.d.a.b.y1.d1.w.i_2;
import i.d.a.b.y1.e0;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.r;

import java.util.List;

/**
 * Custom HLS media source that allows adding our customized [HlsMediaPeriod].
 */
public final class CustomHlsMediaSource extends HlsMediaSource {
    public CustomHlsMediaSource(o0 mediaItem, j_2 dataSourceFactory, k_2 extractorFactory, r compositeSequenceableLoaderFactory, w drmSessionManager, b0 loadErrorHandlingPolicy, i.d.a.b.y1.d1.w.j_2 playlistTracker, boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
        super(mediaItem, dataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, playlistTracker, allowChunklessPreparation, metadataType, useSessionKeys);
        d.v.c.k_2.d(mediaItem, "mediaItem");
        d.v.c.k_2.d(dataSourceFactory, "dataSourceFactory");
        d.v.c.k_2.d(extractorFactory, "extractorFactory");
        d.v.c.k_2.d(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        d.v.c.k_2.d(drmSessionManager, "drmSessionManager");
        d.v.c.k_2.d(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        d.v.c.k_2.d(playlistTracker, "playlistTracker");
    }

    /**
     * No initial timeline is offered, since null is returned for every item.
     */
    @Override
    public k1 getInitialTimeline() {
        return null;
    }

    /**
     * Reports a single window for every item.
     */
    @Override
    public boolean isSingleWindow() {
        return true;
    }

    /**
     * Creates a new event dispatcher and DRM event dispatcher for the given id on each call. It
     * then copies the source's current settings into a new ConfiguredHlsMediaPeriod, and nothing
     * from earlier periods is reused.
     */
    @Override
    public c0 createPeriod(e0.a id, i.d.a.b.c2.e allocator, long startPositionUs) {
        d.v.c.k_2.d(id, "id");
        d.v.c.k_2.d(allocator, "allocator");
        h0.a eventDispatcher = createEventDispatcher(id);
        d.v.c.k_2.c(eventDispatcher, "createEventDispatcher(id)");
        u.a drmEventDispatcher = createDrmEventDispatcher(id);
        d.v.c.k_2.c(drmEventDispatcher, "createDrmEventDispatcher(id)");
        k_2 extractorFactory = this.extractorFactory;
        d.v.c.k_2.c(extractorFactory, "extractorFactory");
        i.d.a.b.y1.d1.w.j_2 playlistTracker = this.playlistTracker;
        d.v.c.k_2.c(playlistTracker, "playlistTracker");
        j_2 dataSourceFactory = this.dataSourceFactory;
        d.v.c.k_2.c(dataSourceFactory, "dataSourceFactory");
        i0 mediaTransferListener = this.mediaTransferListener;
        w drmSessionManager = this.drmSessionManager;
        d.v.c.k_2.c(drmSessionManager, "drmSessionManager");
        b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        d.v.c.k_2.c(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        d.v.c.k_2.c(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        boolean allowChunklessPreparation = this.allowChunklessPreparation;
        int metadataType = this.metadataType;
        boolean useSessionKeys = this.useSessionKeys;
        return new ConfiguredHlsMediaPeriod(extractorFactory, playlistTracker, dataSourceFactory, mediaTransferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, allocator, compositeSequenceableLoaderFactory, allowChunklessPreparation, metadataType, useSessionKeys);
    }

    /**
     * Mirrors the superclass's createMediaSource flow but returns a CustomHlsMediaSource. Every
     * setting read here is an inherited field of HlsMediaSource.Factory.
     */
    public static final class CustomHlsMediaSourceFactory extends HlsMediaSource.Factory {
        public CustomHlsMediaSourceFactory(j_2 hlsDataSourceFactory) {
            super(hlsDataSourceFactory);
            d.v.c.k_2.d(hlsDataSourceFactory, "hlsDataSourceFactory");
        }

        @Override
        public HlsMediaSource createMediaSource(o0 mediaItem) {
            d.v.c.k_2.d(mediaItem, "mediaItem");
            o0.e playbackProperties = mediaItem.b;
            d.v.c.k_2.b(playbackProperties);
            d.v.c.k_2.c(playbackProperties, "mediaItem.playbackProperties!!");
            // The list in playbackProperties.d wins when non-empty. For example, an item with an
            // empty d and a factory list of two keys ends up using those two keys.
            List<j0> streamKeys = playbackProperties.d.isEmpty() ? this.streamKeys : playbackProperties.d;
            d.v.c.k_2.c(streamKeys, "if (playbackProperties.s\u2026.streamKeys\n            }");
            i_2 playlistParserFactory = this.playlistParserFactory;
            boolean hasStreamKeys = !streamKeys.isEmpty();
            // With any keys, the parser factory is wrapped in d_2 together with them. With none,
            // the inherited parser factory is used as is.
            if (hasStreamKeys) {
                playlistParserFactory = new i.d.a.b.y1.d1.w.d_2(playlistParserFactory, streamKeys);
            }
            d.v.c.k_2.c(playlistParserFactory, "playlistParserFactory.le\u2026ys) else it\n            }");
            o0.b builder = mediaItem.a();
            // Keys are written into the builder only when they came from the factory, so keys
            // already on the item are never overwritten.
            if (playbackProperties.d.isEmpty() && !streamKeys.isEmpty()) {
                builder.b(streamKeys);
            }
            // the factory tag is only applied when the media item has none
            Object tag = this.tag;
            // A non-null playbackProperties.h sets tag to null, so builder.t is left untouched.
            if (playbackProperties.h != null) {
                tag = null;
            }
            if (tag != null) {
                builder.t = tag;
            }
            // The rebuilt item, not the original, is what the new source receives.
            o0 updatedMediaItem = builder.a();
            d.v.c.k_2.c(updatedMediaItem, "mediaItem.buildUpon().ap\u2026  }\n            }.build()");
            j_2 hlsDataSourceFactory = this.hlsDataSourceFactory;
            d.v.c.k_2.c(hlsDataSourceFactory, "hlsDataSourceFactory");
            k_2 extractorFactory = this.extractorFactory;
            d.v.c.k_2.c(extractorFactory, "extractorFactory");
            r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            d.v.c.k_2.c(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
            // A session manager set on the factory takes precedence. Otherwise one is created by
            // mediaSourceDrmHelper from the original mediaItem, not the rebuilt one.
            w drmSessionManager = this.drmSessionManager != null ? this.drmSessionManager : mediaSourceDrmHelper.a(mediaItem);
            d.v.c.k_2.c(drmSessionManager, "drmSessionManager ?: med\u2026mHelper.create(mediaItem)");
            b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            d.v.c.k_2.c(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
            // The tracker gets the same hlsDataSourceFactory and loadErrorHandlingPolicy as the
            // source, plus the parser factory chosen above, so any d_2 wrapping reaches it.
            i.d.a.b.y1.d1.w.j_2 createTracker = this.playlistTrackerFactory.createTracker(this.hlsDataSourceFactory, this.loadErrorHandlingPolicy, playlistParserFactory);
            d.v.c.k_2.c(createTracker, "playlistTrackerFactory.c\u2026Factory\n                )");
            // The last three arguments are copied straight from the factory's inherited fields.
            return new CustomHlsMediaSource(updatedMediaItem, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, createTracker, this.allowChunklessPreparation, this.metadataType, this.useSessionKeys);
        }
    }
}
