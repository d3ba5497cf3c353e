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


import java.util.List;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Custom HLS media source that allows adding our customized [HlsMediaPeriod].
 */
public final class CustomHlsMediaSource extends HlsMediaSource {
    public CustomHlsMediaSource(MediaItem mediaItem, HlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistTracker playlistTracker, boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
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
    public Timeline getInitialTimeline() {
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
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(allocator, "allocator");
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(eventDispatcher, "createEventDispatcher(id)");
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmEventDispatcher, "createDrmEventDispatcher(id)");
        HlsExtractorFactory extractorFactory = this.extractorFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(extractorFactory, "extractorFactory");
        HlsPlaylistTracker playlistTracker = this.playlistTracker;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playlistTracker, "playlistTracker");
        HlsDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataSourceFactory, "dataSourceFactory");
        TransferListener mediaTransferListener = this.mediaTransferListener;
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager");
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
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
        public CustomHlsMediaSourceFactory(HlsDataSourceFactory hlsDataSourceFactory) {
            super(hlsDataSourceFactory);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hlsDataSourceFactory, "hlsDataSourceFactory");
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            kotlin.jvm.internal.Intrinsics.checkNotNull(playbackProperties);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playbackProperties, "mediaItem.playbackProperties!!");
            // The list in playbackProperties.streamKeys wins when non-empty. For example, an item with an
            // empty d and a factory list of two keys ends up using those two keys.
            List<StreamKey> streamKeys = playbackProperties.streamKeys.isEmpty() ? this.streamKeys : playbackProperties.streamKeys;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(streamKeys, "if (playbackProperties.s\u2026.streamKeys\n            }");
            HlsPlaylistParserFactory playlistParserFactory = this.playlistParserFactory;
            boolean hasStreamKeys = !streamKeys.isEmpty();
            // With any keys, the parser factory is wrapped in d_2 together with them. With none,
            // the inherited parser factory is used as is.
            if (hasStreamKeys) {
                playlistParserFactory = new FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys);
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playlistParserFactory, "playlistParserFactory.le\u2026ys) else it\n            }");
            MediaItem.Builder builder = mediaItem.buildUpon();
            // Keys are written into the builder only when they came from the factory, so keys
            // already on the item are never overwritten.
            if (playbackProperties.streamKeys.isEmpty() && !streamKeys.isEmpty()) {
                builder.setStreamKeys(streamKeys);
            }
            // the factory tag is only applied when the media item has none
            Object tag = this.tag;
            // A non-null playbackProperties.tag sets tag to null, so builder.t is left untouched.
            if (playbackProperties.tag != null) {
                tag = null;
            }
            if (tag != null) {
                builder.tag = tag;
            }
            // The rebuilt item, not the original, is what the new source receives.
            MediaItem updatedMediaItem = builder.build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(updatedMediaItem, "mediaItem.buildUpon().ap\u2026  }\n            }.build()");
            HlsDataSourceFactory hlsDataSourceFactory = this.hlsDataSourceFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hlsDataSourceFactory, "hlsDataSourceFactory");
            HlsExtractorFactory extractorFactory = this.extractorFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(extractorFactory, "extractorFactory");
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
            // A session manager set on the factory takes precedence. Otherwise one is created by
            // mediaSourceDrmHelper from the original mediaItem, not the rebuilt one.
            DrmSessionManager drmSessionManager = this.drmSessionManager != null ? this.drmSessionManager : mediaSourceDrmHelper.create(mediaItem);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager ?: med\u2026mHelper.create(mediaItem)");
            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
            // The tracker gets the same hlsDataSourceFactory and loadErrorHandlingPolicy as the
            // source, plus the parser factory chosen above, so any d_2 wrapping reaches it.
            HlsPlaylistTracker createTracker = this.playlistTrackerFactory.createTracker(this.hlsDataSourceFactory, this.loadErrorHandlingPolicy, playlistParserFactory);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createTracker, "playlistTrackerFactory.c\u2026Factory\n                )");
            // The last three arguments are copied straight from the factory's inherited fields.
            return new CustomHlsMediaSource(updatedMediaItem, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, createTracker, this.allowChunklessPreparation, this.metadataType, this.useSessionKeys);
        }
    }
}
