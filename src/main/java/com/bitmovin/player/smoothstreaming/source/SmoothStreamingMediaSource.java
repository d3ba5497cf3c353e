package com.bitmovin.player.smoothstreaming.source;

import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import com.bitmovin.player.lifecycle.util.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.c2.d0;
import i.d.a.b.c2.e;
import i.d.a.b.c2.e0;
import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;
import i.d.a.b.k1;
import i.d.a.b.o0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.w1.g0;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.r;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Smooth Streaming source that creates SmoothStreamingMediaPeriod periods and answers
 * network-caused manifest load errors with a fixed action.
 */
public final class SmoothStreamingMediaSource extends SsMediaSource {

    public static final class MediaSourceFactory extends Factory {

        /**
         * @param chunkSourceFactory A factory for creating chunk sources.
         * @param manifestDataSourceFactory A factory for creating data sources for manifests.
         */
        public MediaSourceFactory(
                i.d.a.b.y1.e1.c.a chunkSourceFactory,
                n.a manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        /**
         * Returns a new {@link SmoothStreamingMediaSource} using the current parameters.
         */
        @Override
        public SsMediaSource createMediaSource(o0 mediaItem) {
            o0.e playbackProperties = mediaItem.b;

            Collection playbackStreamKeys = playbackProperties.d;

            // Stream keys from the media item win; only when it has none are the factory's keys
            // used.
            List streamKeys2 =  (playbackStreamKeys.isEmpty() ^ true ? playbackProperties.d : this.streamKeys);

            e0.a parser = this.manifestParser;

            // A parser set on the factory is used unchanged; the default parser is wrapped to
            // filter by stream keys only when there are keys.
            if (parser == null) {
                parser = new i.d.a.b.y1.e1.e.b();
                if (!streamKeys2.isEmpty()) {
                    parser = (e0.a)new g0<>(parser, streamKeys2);
                }
            }

            o0.b mediaItemBuilder = mediaItem.a();
            Object tag = this.tag;
            Object noPlaybackTag;
            // noPlaybackTag is non-null only when the media item has no tag of its own.
            if (playbackProperties.h == null) {
                noPlaybackTag = 1;
            } else {
                noPlaybackTag = null;
            }
            // the factory's tag is only applied when the media item has none of its own
            if (noPlaybackTag == null) {
                tag = null;
            }
            if (tag != null) {
                mediaItemBuilder.t = tag;
            }
            // The factory keys are copied onto the item only when the item had none, so keys the
            // item already has are never overwritten.
            if (playbackProperties.d.isEmpty() && !streamKeys2.isEmpty()) {
                mediaItemBuilder.b(streamKeys2);
            }
            o0 builtMediaItem = mediaItemBuilder.a();

            n.a manifestDataSourceFactory = this.manifestDataSourceFactory;
            i.d.a.b.y1.e1.c.a chunkSourceFactory = this.chunkSourceFactory;
            r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            w _drmSessionManager = this.drmSessionManager;
            // Without a DRM session manager set on the factory, one is derived from the original
            // media item.
            if (_drmSessionManager == null) {
                _drmSessionManager = mediaSourceDrmHelper.a(mediaItem);
            }

            w drmSessionManager = _drmSessionManager;
            b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            long livePresentationDelayMs = this.livePresentationDelayMs;

            // The manifest is passed as null, so it is loaded through the manifest data source and
            // parser.
            return new SmoothStreamingMediaSource(builtMediaItem, null, manifestDataSourceFactory, parser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs);
        }
    }

    public SmoothStreamingMediaSource(o0 mediaItem, i.d.a.b.y1.e1.e.a manifest, n.a manifestDataSourceFactory,
                                      e0.a<? extends i.d.a.b.y1.e1.e.a> manifestParser,
                                      i.d.a.b.y1.e1.c.a chunkSourceFactory, r compositeSequenceableLoaderFactory,
                                      w drmSessionManager, b0 loadErrorHandlingPolicy, long livePresentationDelayMs) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs);
    }

    @Override
    public boolean isSingleWindow() {
        return true;
    }

    @Override
    public SmoothStreamingMediaPeriod createPeriod(i.d.a.b.y1.e0.a id, e allocator,
                                                   long startPositionUs) {
        i0 mediaTransferListener = this.mediaTransferListener;

        i.d.a.b.y1.e1.e.a manifest = this.manifest;
        i.d.a.b.y1.e1.c.a chunkSourceFactory = this.chunkSourceFactory;
        r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        w drmSessionManager = this.drmSessionManager;
        // DRM and media source event dispatchers are created per period so that events carry this
        // period's id.
        u.a drmEventDispatcher = createDrmEventDispatcher(id);
        b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        h0.a mediaSourceEventDispatcher = createEventDispatcher(id);
        d0 manifestLoaderErrorThrower = this.manifestLoaderErrorThrower;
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
        // The period is recorded in mediaPeriods, so the source can reach it later.
        mediaPeriods.add(smoothStreamingMediaPeriod);
        return smoothStreamingMediaPeriod;
    }

    @Override
    public c0.c onLoadError(e0<i.d.a.b.y1.e1.e.a> loadable, long elapsedRealtimeMs, long loadDurationMs,
                            IOException error, int errorCount) {
        // Network-caused manifest errors get c0.d and skip the load error policy; other errors use
        // the inherited handling.
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            c0.c onLoadError = c0.d;
            return onLoadError;
        }
        c0.c onLoadError2 = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        return onLoadError2;
    }

    @Override
    public k1 getInitialTimeline() {
        // No initial timeline is offered before the manifest is loaded.
        return null;
    }

}
