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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extractorFactory, "extractorFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drmSessionManager, "drmSessionManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistTracker, "playlistTracker");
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(allocator, "allocator");
        h0.a eventDispatcher = createEventDispatcher(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(eventDispatcher, "createEventDispatcher(id)");
        u.a drmEventDispatcher = createDrmEventDispatcher(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmEventDispatcher, "createDrmEventDispatcher(id)");
        k_2 extractorFactory = this.extractorFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(extractorFactory, "extractorFactory");
        i.d.a.b.y1.d1.w.j_2 playlistTracker = this.playlistTracker;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playlistTracker, "playlistTracker");
        j_2 dataSourceFactory = this.dataSourceFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataSourceFactory, "dataSourceFactory");
        i0 mediaTransferListener = this.mediaTransferListener;
        w drmSessionManager = this.drmSessionManager;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager");
        b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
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
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hlsDataSourceFactory, "hlsDataSourceFactory");
        }

        @Override
        public HlsMediaSource createMediaSource(o0 mediaItem) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
            o0.e playbackProperties = mediaItem.b;
            kotlin.jvm.internal.Intrinsics.checkNotNull(playbackProperties);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playbackProperties, "mediaItem.playbackProperties!!");
            // The list in playbackProperties.d wins when non-empty. For example, an item with an
            // empty d and a factory list of two keys ends up using those two keys.
            List<j0> streamKeys = playbackProperties.d.isEmpty() ? this.streamKeys : playbackProperties.d;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(streamKeys, "if (playbackProperties.s\u2026.streamKeys\n            }");
            i_2 playlistParserFactory = this.playlistParserFactory;
            boolean hasStreamKeys = !streamKeys.isEmpty();
            // With any keys, the parser factory is wrapped in d_2 together with them. With none,
            // the inherited parser factory is used as is.
            if (hasStreamKeys) {
                playlistParserFactory = new i.d.a.b.y1.d1.w.d_2(playlistParserFactory, streamKeys);
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playlistParserFactory, "playlistParserFactory.le\u2026ys) else it\n            }");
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
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(updatedMediaItem, "mediaItem.buildUpon().ap\u2026  }\n            }.build()");
            j_2 hlsDataSourceFactory = this.hlsDataSourceFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hlsDataSourceFactory, "hlsDataSourceFactory");
            k_2 extractorFactory = this.extractorFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(extractorFactory, "extractorFactory");
            r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
            // A session manager set on the factory takes precedence. Otherwise one is created by
            // mediaSourceDrmHelper from the original mediaItem, not the rebuilt one.
            w drmSessionManager = this.drmSessionManager != null ? this.drmSessionManager : mediaSourceDrmHelper.a(mediaItem);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager ?: med\u2026mHelper.create(mediaItem)");
            b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
            // The tracker gets the same hlsDataSourceFactory and loadErrorHandlingPolicy as the
            // source, plus the parser factory chosen above, so any d_2 wrapping reaches it.
            i.d.a.b.y1.d1.w.j_2 createTracker = this.playlistTrackerFactory.createTracker(this.hlsDataSourceFactory, this.loadErrorHandlingPolicy, playlistParserFactory);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createTracker, "playlistTrackerFactory.c\u2026Factory\n                )");
            // The last three arguments are copied straight from the factory's inherited fields.
            return new CustomHlsMediaSource(updatedMediaItem, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, createTracker, this.allowChunklessPreparation, this.metadataType, this.useSessionKeys);
        }
    }
}
