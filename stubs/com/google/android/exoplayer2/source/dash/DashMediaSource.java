// Stand-in for ExoPlayer 2.x DashMediaSource: loads the manifest through the given data source factory and parser, resolves its UTC timing, and reports a timeline with the manifest's duration and live window; prepares its DRM session manager for its periods; loads no media.
package com.google.android.exoplayer2.source.dash;

import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceDrmHelper;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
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
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashMediaSource extends BaseMediaSource {
    public static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30000;
    /** How often, in milliseconds, a live manifest is reloaded when it gives no update period. */
    public static int NOTIFY_MANIFEST_INTERVAL_MS = 5000;

    public static class Factory implements MediaSourceFactory {
        protected final MediaSourceDrmHelper mediaSourceDrmHelper = new MediaSourceDrmHelper();
        protected final DashChunkSource.Factory chunkSourceFactory;
        protected final DataSource.Factory manifestDataSourceFactory;
        protected DrmSessionManager drmSessionManager;
        /**
         * Null unless set, unlike ExoPlayer's factory, which defaults to a
         * DefaultCompositeSequenceableLoaderFactory; periods receive it as given.
         */
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_MS;
        protected boolean livePresentationDelayOverridesManifest;
        protected ParsingLoadable.Parser<? extends DashManifest> manifestParser;
        protected List<StreamKey> streamKeys = Collections.emptyList();
        protected Object tag;

        public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setLivePresentationDelayMs(long livePresentationDelayMs, boolean overridesManifest) {
            this.livePresentationDelayMs = livePresentationDelayMs;
            this.livePresentationDelayOverridesManifest = overridesManifest;
            return this;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
            this.manifestParser = manifestParser;
            return this;
        }

        public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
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
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            ParsingLoadable.Parser<? extends DashManifest> parser = manifestParser != null ? manifestParser : new DashManifestParser();
            List<StreamKey> keys = mediaItem.playbackProperties.streamKeys.isEmpty() ? streamKeys : mediaItem.playbackProperties.streamKeys;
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
            return new DashMediaSource(builder.build(), null, manifestDataSourceFactory, parser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory,
                    drmSessionManager != null ? drmSessionManager : mediaSourceDrmHelper.create(mediaItem),
                    loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest);
        }
    }

    protected final MediaItem mediaItem;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    protected final DashChunkSource.Factory chunkSourceFactory;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final DrmSessionManager drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final long livePresentationDelayMs;
    protected final boolean livePresentationDelayOverridesManifest;
    protected final SparseArray<DashMediaPeriod> periodsById = new SparseArray<>();
    protected final PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback = new PlayerEmsgHandler.PlayerEmsgCallback() {
        @Override
        public void onDashManifestRefreshRequested() {
            startLoadingManifest();
        }

        @Override
        public void onDashManifestPublishTimeExpired(long expiredManifestPublishTimeUs) {
        }
    };
    protected ManifestCallback manifestCallback;
    protected LoaderErrorThrower manifestLoadErrorThrower;
    protected TransferListener mediaTransferListener;
    protected DashManifest manifest;
    protected long elapsedRealtimeOffsetMs;
    protected int firstPeriodId;
    private Loader loader;

    public DashMediaSource(MediaItem mediaItem, DashManifest manifest, DataSource.Factory manifestDataSourceFactory,
            ParsingLoadable.Parser<? extends DashManifest> manifestParser, DashChunkSource.Factory chunkSourceFactory,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs,
            boolean livePresentationDelayOverridesManifest) {
        this.mediaItem = mediaItem;
        this.manifest = manifest;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.livePresentationDelayMs = livePresentationDelayMs;
        this.livePresentationDelayOverridesManifest = livePresentationDelayOverridesManifest;
        this.manifestCallback = new ManifestCallback();
        this.manifestLoadErrorThrower = () -> {
            if (loader != null) {
                loader.maybeThrowError();
            }
        };
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        drmSessionManager.prepare();
        if (manifest != null) {
            processManifest();
        } else {
            startLoadingManifest();
        }
    }

    protected void startLoadingManifest() {
        if (loader == null) {
            loader = new Loader("DashMediaSource");
        }
        ParsingLoadable<DashManifest> loadable = new ParsingLoadable<>(manifestDataSourceFactory.createDataSource(),
                new DataSpec(mediaItem.playbackProperties.uri), C.DATA_TYPE_MANIFEST, manifestParser);
        // The retry count is fixed at 3 rather than taken from loadErrorHandlingPolicy, and no
        // load events are sent, unlike ExoPlayer.
        loader.startLoading(loadable, manifestCallback, 3);
    }

    public void maybeThrowSourceInfoRefreshError() throws IOException {
        manifestLoadErrorThrower.maybeThrowError();
    }

    /** A live manifest with a timing element has it resolved before the timeline is made. */
    protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        manifest = loadable.getResult();
        if (manifest.dynamic && manifest.utcTiming != null) {
            resolveUtcTimingElement(manifest.utcTiming);
        } else {
            processManifest();
        }
    }

    protected Loader.LoadErrorAction onManifestLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
            long loadDurationMs, IOException error, int errorCount) {
        // Ignores loadErrorHandlingPolicy and the error's type, which ExoPlayer consults; here
        // errors 1 to 3 retry after 0, 1 and 2 seconds and a fourth is fatal.
        return errorCount > 3 ? Loader.DONT_RETRY_FATAL
                : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
    }

    /** A direct timing value is read; other schemes, which need a request, leave the device clock in use. */
    protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
        if ("urn:mpeg:dash:utc:direct:2014".equals(timingElement.schemeIdUri)
                || "urn:mpeg:dash:utc:direct:2012".equals(timingElement.schemeIdUri)) {
            // OffsetDateTime.parse needs an explicit offset and throws out of the load callback on
            // any other form; ExoPlayer parses xs:dateTime, reports a failed resolution instead,
            // and measures against the manifest load's end time rather than the current elapsed
            // time.
            long utcTimestampMs = OffsetDateTime.parse(timingElement.value).toInstant().toEpochMilli();
            onUtcTimestampResolved(utcTimestampMs - SystemClock.elapsedRealtime());
        } else {
            processManifest();
        }
    }

    /** The offset of the server's clock to the device's elapsed real time, in milliseconds. */
    protected void onUtcTimestampResolved(long elapsedRealtimeOffsetMs) {
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        processManifest();
    }

    /**
     * Schedules no manifest reload, so a live timeline is refreshed only when a period requests
     * it; ExoPlayer reloads a dynamic manifest after its minimum update period or
     * NOTIFY_MANIFEST_INTERVAL_MS.
     */
    private void processManifest() {
        long windowStartTimeMs = manifest.availabilityStartTimeMs == C.TIME_UNSET ? C.TIME_UNSET
                : manifest.availabilityStartTimeMs + manifest.getPeriod(0).startMs;
        long windowDurationUs;
        long windowDefaultStartPositionUs = 0;
        if (manifest.dynamic) {
            long nowMs = elapsedRealtimeOffsetMs != 0 ? elapsedRealtimeOffsetMs + SystemClock.elapsedRealtime()
                    : System.currentTimeMillis();
            long liveEdgeMs = manifest.availabilityStartTimeMs == C.TIME_UNSET ? 0 : nowMs - windowStartTimeMs;
            long depthMs = manifest.timeShiftBufferDepthMs == C.TIME_UNSET ? liveEdgeMs : Math.min(liveEdgeMs, manifest.timeShiftBufferDepthMs);
            windowDurationUs = C.msToUs(Math.max(0, depthMs));
            long delayMs = livePresentationDelayOverridesManifest || manifest.suggestedPresentationDelayMs == C.TIME_UNSET
                    ? livePresentationDelayMs : manifest.suggestedPresentationDelayMs;
            windowDefaultStartPositionUs = Math.max(0, windowDurationUs - C.msToUs(delayMs));
            if (windowStartTimeMs != C.TIME_UNSET) {
                windowStartTimeMs = nowMs - depthMs;
            }
        } else {
            windowDurationUs = C.msToUs(manifest.durationMs);
        }
        // offsetInFirstPeriodUs is always 0 here; ExoPlayer computes it from where the window
        // starts within the first period.
        refreshSourceInfo(new DashTimeline(manifest.availabilityStartTimeMs, windowStartTimeMs, elapsedRealtimeOffsetMs,
                firstPeriodId, 0, windowDurationUs, windowDefaultStartPositionUs, manifest, mediaItem));
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        int periodIndex = (Integer) id.periodUid - firstPeriodId;
        DashMediaPeriod period = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex, chunkSourceFactory,
                mediaTransferListener, drmSessionManager, createDrmEventDispatcher(id), loadErrorHandlingPolicy,
                createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs), elapsedRealtimeOffsetMs,
                manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        periodsById.put(period.id, period);
        return period;
    }

    @Override
    protected void releaseSourceInternal() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        manifest = null;
        elapsedRealtimeOffsetMs = 0;
        periodsById.clear();
        drmSessionManager.release();
    }

    /** Hands manifest loads back to the source. */
    protected class ManifestCallback implements Loader.Callback<ParsingLoadable<DashManifest>> {

        @Override
        public void onLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            onManifestLoadCompleted(loadable, elapsedRealtimeMs, loadDurationMs);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
                long loadDurationMs, IOException error, int errorCount) {
            return onManifestLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    /** The single window of a DASH manifest. */
    public static class DashTimeline extends Timeline {
        public final long presentationStartTimeMs;
        public final long windowStartTimeMs;
        public final long elapsedRealtimeEpochOffsetMs;
        public final int firstPeriodId;
        public final long offsetInFirstPeriodUs;
        public final long windowDurationUs;
        public final long windowDefaultStartPositionUs;
        public final DashManifest manifest;
        public final MediaItem mediaItem;

        public DashTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs,
                int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs,
                DashManifest manifest, MediaItem mediaItem) {
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
            this.firstPeriodId = firstPeriodId;
            this.offsetInFirstPeriodUs = offsetInFirstPeriodUs;
            this.windowDurationUs = windowDurationUs;
            this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
            this.manifest = manifest;
            this.mediaItem = mediaItem;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            return firstPeriodId + periodIndex;
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            window.tag = mediaItem;
            window.manifest = manifest;
            window.isSeekable = true;
            window.isDynamic = manifest.dynamic;
            window.isLive = manifest.dynamic;
            window.durationUs = windowDurationUs;
            window.defaultPositionUs = windowDefaultStartPositionUs;
            window.windowStartTimeMs = windowStartTimeMs;
            window.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
            window.positionInFirstPeriodUs = offsetInFirstPeriodUs;
            return window;
        }

        /** For a live window, the default start moved on by the projection, or unset past the window's end. */
        public long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            // ExoPlayer also moves the adjusted position back to the start of the segment of the
            // first video representation that holds it; no such snapping is done here.
            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            if (!manifest.dynamic) {
                return windowDefaultStartPositionUs;
            }
            if (defaultPositionProjectionUs > 0) {
                windowDefaultStartPositionUs += defaultPositionProjectionUs;
                if (windowDefaultStartPositionUs > windowDurationUs) {
                    return C.TIME_UNSET;
                }
            }
            return windowDefaultStartPositionUs;
        }
    }
}
