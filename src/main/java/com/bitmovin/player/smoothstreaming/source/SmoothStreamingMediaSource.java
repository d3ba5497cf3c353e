/*
 * Loads and plays SmoothStreaming content through the types above. The nested factory resolves the
 * media item's stream keys, manifest parser, tag and DRM session manager, then builds the source.
 * createPeriod hands each new SmoothStreamingMediaPeriod the source's current manifest and shared
 * loaders and records it in mediaPeriods. Manifest load errors with a network cause end loading at
 * once; all other errors keep the inherited handling.
 */
package com.bitmovin.player.smoothstreaming.source;

import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import java.util.Collection;
import java.util.List;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class SmoothStreamingMediaSource extends SsMediaSource {

    public static final class MediaSourceFactory extends Factory {

        /**
         * @param chunkSourceFactory A factory for creating chunk sources.
         * @param manifestDataSourceFactory A factory for creating data sources for manifests.
         */
        public MediaSourceFactory(
                SsChunkSource.Factory chunkSourceFactory,
                DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        /**
         * Returns a new {@link SmoothStreamingMediaSource} using the current parameters.
         */
        @Override
        public SsMediaSource createMediaSource(MediaItem mediaItem) {
            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;

            Collection playbackStreamKeys = playbackProperties.streamKeys;

            // Stream keys on the media item win over the factory's own. For example, an item with
            // no keys and a factory holding two keys yields those two keys.
            List streamKeys2 =  (playbackStreamKeys.isEmpty() ^ true ? playbackProperties.streamKeys : this.streamKeys);

            ParsingLoadable.Parser parser = this.manifestParser;

            // A parser set on the factory is used as it is and is never wrapped for filtering.
            // Only the default SsManifestParser is wrapped, and only when there are stream keys to
            // filter by.
            if (parser == null) {
                parser = new SsManifestParser();
                if (!streamKeys2.isEmpty()) {
                    parser = (ParsingLoadable.Parser)new FilteringManifestParser<>(parser, streamKeys2);
                }
            }

            MediaItem.Builder mediaItemBuilder = mediaItem.buildUpon();
            Object tag = this.tag;
            // noPlaybackTag is non-null exactly when the media item carries no tag of its own.
            Object noPlaybackTag;
            if (playbackProperties.tag == null) {
                noPlaybackTag = 1;
            } else {
                noPlaybackTag = null;
            }
            // the factory's tag is only applied when the media item has none of its own
            if (noPlaybackTag == null) {
                tag = null;
            }
            if (tag != null) {
                mediaItemBuilder.tag = tag;
            }
            // The factory's keys are written into the item only when the item had none, so the
            // built item records the keys the parser filters by.
            if (playbackProperties.streamKeys.isEmpty() && !streamKeys2.isEmpty()) {
                mediaItemBuilder.setStreamKeys(streamKeys2);
            }
            MediaItem builtMediaItem = mediaItemBuilder.build();

            DataSource.Factory manifestDataSourceFactory = this.manifestDataSourceFactory;
            SsChunkSource.Factory chunkSourceFactory = this.chunkSourceFactory;
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            DrmSessionManager _drmSessionManager = this.drmSessionManager;
            // Without a configured DRM session manager, one is derived from the original media
            // item through mediaSourceDrmHelper.
            if (_drmSessionManager == null) {
                _drmSessionManager = mediaSourceDrmHelper.create(mediaItem);
            }

            DrmSessionManager drmSessionManager = _drmSessionManager;
            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            long livePresentationDelayMs = this.livePresentationDelayMs;

            // No manifest is passed in, so the manifest is fetched with manifestDataSourceFactory
            // and parsed with the parser chosen above.
            return new SmoothStreamingMediaSource(builtMediaItem, null, manifestDataSourceFactory, parser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs);
        }
    }

    public SmoothStreamingMediaSource(MediaItem mediaItem, SsManifest manifest, DataSource.Factory manifestDataSourceFactory,
                                      ParsingLoadable.Parser<? extends SsManifest> manifestParser,
                                      SsChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                                      DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs);
    }

    @Override
    public boolean isSingleWindow() {
        // The source always reports a single window.
        return true;
    }

    @Override
    public SmoothStreamingMediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator,
                                                   long startPositionUs) {
        // Each period gets the source's current manifest, so it must not be called before the
        // manifest is loaded. The DRM and media event dispatchers are created fresh for each
        // period id.
        TransferListener mediaTransferListener = this.mediaTransferListener;

        SsManifest manifest = this.manifest;
        SsChunkSource.Factory chunkSourceFactory = this.chunkSourceFactory;
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id);
        LoaderErrorThrower manifestLoaderErrorThrower = this.manifestLoaderErrorThrower;
        SmoothStreamingMediaPeriod smoothStreamingMediaPeriod = new SmoothStreamingMediaPeriod(manifest,
                chunkSourceFactory,
                mediaTransferListener,
                compositeSequenceableLoaderFactory,
                drmSessionManager,
                drmEventDispatcher,
                loadErrorHandlingPolicy,
                mediaSourceEventDispatcher,
                manifestLoaderErrorThrower,
                allocator);
        // The new period is kept in mediaPeriods alongside those made before.
        mediaPeriods.add(smoothStreamingMediaPeriod);
        return smoothStreamingMediaPeriod;
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
                            IOException error, int errorCount) {
        // Network-caused manifest errors get Loader.DONT_RETRY_FATAL and skip the load error policy; other errors use
        // the inherited handling.
        if (ExceptionUtil.hasNetworkCause(error)) {
            Loader.LoadErrorAction onLoadError = Loader.DONT_RETRY_FATAL;
            return onLoadError;
        }
        Loader.LoadErrorAction onLoadError2 = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        return onLoadError2;
    }

    @Override
    public Timeline getInitialTimeline() {
        // null is returned, so the source supplies no timeline before its manifest is available.
        return null;
    }

}
