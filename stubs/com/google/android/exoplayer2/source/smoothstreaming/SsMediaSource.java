// Stand-in for ExoPlayer 2.x SsMediaSource: loads the manifest through the given data source factory and parser and reports a timeline with it; duration and live state are not read from it.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceDrmHelper;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsMediaSource extends BaseMediaSource implements Loader.Callback<ParsingLoadable<SsManifest>> {
    public static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30000;

    public static class Factory implements MediaSourceFactory {
        protected final MediaSourceDrmHelper mediaSourceDrmHelper = new MediaSourceDrmHelper();
        protected final SsChunkSource.Factory chunkSourceFactory;
        protected final DataSource.Factory manifestDataSourceFactory;
        /**
         * Null until set, unlike ExoPlayer's factory, which starts with a default composite loader
         * factory.
         */
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
        protected DrmSessionManager drmSessionManager;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_MS;
        protected ParsingLoadable.Parser<? extends SsManifest> manifestParser;
        protected List<StreamKey> streamKeys = Collections.emptyList();
        protected Object tag;

        public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
            return this;
        }

        public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
            this.livePresentationDelayMs = livePresentationDelayMs;
            return this;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends SsManifest> manifestParser) {
            this.manifestParser = manifestParser;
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

        @Override
        public Factory setStreamKeys(List<StreamKey> streamKeys) {
            this.streamKeys = streamKeys != null ? new ArrayList<>(streamKeys) : Collections.emptyList();
            return this;
        }

        @Override
        public SsMediaSource createMediaSource(MediaItem mediaItem) {
            List<StreamKey> keys = !mediaItem.playbackProperties.streamKeys.isEmpty()
                    ? mediaItem.playbackProperties.streamKeys : streamKeys;
            ParsingLoadable.Parser<? extends SsManifest> parser = manifestParser != null ? manifestParser : new SsManifestParser();
            if (!keys.isEmpty()) {
                parser = new FilteringManifestParser<>(parser, keys);
            }
            MediaItem.Builder builder = mediaItem.buildUpon();
            if (mediaItem.playbackProperties.tag == null && tag != null) {
                builder.tag = tag;
            }
            if (mediaItem.playbackProperties.streamKeys.isEmpty() && !keys.isEmpty()) {
                builder.setStreamKeys(keys);
            }
            return new SsMediaSource(builder.build(), null, manifestDataSourceFactory, parser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory,
                    drmSessionManager != null ? drmSessionManager : mediaSourceDrmHelper.create(mediaItem),
                    loadErrorHandlingPolicy, livePresentationDelayMs);
        }
    }

    protected final MediaItem mediaItem;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected final ParsingLoadable.Parser<? extends SsManifest> manifestParser;
    protected final SsChunkSource.Factory chunkSourceFactory;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final DrmSessionManager drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final long livePresentationDelayMs;
    protected final List<SsMediaPeriod> mediaPeriods = new ArrayList<>();
    protected SsManifest manifest;
    protected TransferListener mediaTransferListener;
    protected Loader manifestLoader;
    protected LoaderErrorThrower manifestLoaderErrorThrower;

    public SsMediaSource(MediaItem mediaItem, SsManifest manifest, DataSource.Factory manifestDataSourceFactory,
            ParsingLoadable.Parser<? extends SsManifest> manifestParser, SsChunkSource.Factory chunkSourceFactory,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs) {
        this.mediaItem = mediaItem;
        this.manifest = manifest;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.livePresentationDelayMs = livePresentationDelayMs;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        drmSessionManager.prepare();
        if (manifest != null) {
            manifestLoaderErrorThrower = () -> { };
            processManifest();
            return;
        }
        manifestLoader = new Loader("SsMediaSource");
        manifestLoaderErrorThrower = manifestLoader;
        ParsingLoadable<SsManifest> loadable = new ParsingLoadable<>(manifestDataSourceFactory.createDataSource(),
                new DataSpec(mediaItem.playbackProperties.uri), C.DATA_TYPE_MANIFEST, manifestParser);
        // Retries at least three times here whatever the load error policy says; ExoPlayer takes
        // that count from the policy and also reports the load start to listeners.
        manifestLoader.startLoading(loadable, this, 3);
    }

    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (manifestLoaderErrorThrower != null) {
            manifestLoaderErrorThrower.maybeThrowError();
        }
    }

    @Override
    public SsMediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        SsMediaPeriod period = new SsMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener,
                compositeSequenceableLoaderFactory, drmSessionManager, createDrmEventDispatcher(id), loadErrorHandlingPolicy,
                createEventDispatcher(id), manifestLoaderErrorThrower, allocator);
        mediaPeriods.add(period);
        return period;
    }

    @Override
    protected void releaseSourceInternal() {
        drmSessionManager.release();
        // Drops a side-loaded manifest too, so preparing again loads from the item's URI;
        // ExoPlayer keeps a side-loaded manifest across release.
        manifest = null;
        if (manifestLoader != null) {
            manifestLoader.release();
            manifestLoader = null;
        }
        mediaPeriods.clear();
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // ExoPlayer also reports the completed load to listeners and schedules live refreshes;
        // this stub does neither.
        manifest = loadable.getResult();
        processManifest();
    }

    /** Retries with a delay growing by a second per error, up to five; gives up after three errors. */
    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        // Ignores the set load error policy and the error's type; ExoPlayer asks the policy for
        // the delay, which can make some errors final at once.
        return errorCount > 3 ? Loader.DONT_RETRY_FATAL
                : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
    }

    private void processManifest() {
        // Always a non-seekable, non-dynamic timeline, and periods already created keep their old
        // manifest, while ExoPlayer hands each of them the new one; livePresentationDelayMs is
        // never read.
        refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET, false, false, false, manifest, mediaItem));
    }
}
