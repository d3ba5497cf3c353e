/*
 * Extends the DASH media source with an optional external UTC clock, a choice in how the live
 * window's default start position is derived, and different handling of network errors during
 * manifest loads. When a LoadStrategy is set and does not use the local clock, each completed
 * manifest is rebuilt by ManifestUtcInjector with a marker UTC timing element.
 * resolveUtcTimingElement then answers that marker with the strategy's timestamp. Each period is a
 * NoRetryDashMediaPeriod, and each refreshed timeline is wrapped in AdjustableSourceInfo.
 * MediaSourceFactory copies its settings into the source at creation.
 */
package com.bitmovin.player.dash.source;

import com.bitmovin.player.errors.ExceptionUtil;
import com.bitmovin.player.network.datasource.ResultLoader;

import com.google.android.exoplayer2.source.dash.DashMediaSource;


import java.io.IOException;
import java.util.List;
import java.util.Objects;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;

public class ExtendedDashMediaSource extends DashMediaSource {

    /**
     * Null until setUtcTimestampSource is called. While it is null, manifests pass through
     * unchanged and UTC elements are resolved by the superclass.
     */
    private LoadStrategy utcTimestampSource;
    /**
     * Handed to each AdjustableSourceInfo: true keeps the superclass start position, and false
     * applies the offset logic in that class.
     */
    private boolean adjustStartPosition;

    public ExtendedDashMediaSource(MediaItem mediaItem, DashManifest manifest,
            DataSource.Factory manifestDataSourceFactory,
            ParsingLoadable.Parser<? extends DashManifest> manifestParser,
            DashChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            DrmSessionManager drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            long livePresentationDelayMs, boolean livePresentationDelayOverridesManifest,
            int manifestNotifyIntervalMs, boolean adjustStartPosition) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy,
                livePresentationDelayMs, livePresentationDelayOverridesManifest);
        this.adjustStartPosition = adjustStartPosition;
        setManifestNotifyIntervalMs(manifestNotifyIntervalMs);
    }

    /**
     * Returns the same loadable when no strategy is set, when the strategy uses the local clock,
     * or when the load produced no manifest. Only otherwise does it wrap the loadable so that its
     * result can be swapped.
     */
    private ParsingLoadable<DashManifest> withUtcInjection(ParsingLoadable<DashManifest> loadable) {
        LoadStrategy loadStrategy = this.utcTimestampSource;
        if (loadStrategy == null) {
            return loadable;
        }

        if (loadStrategy.isLocalClockUsed()) {
            return loadable;
        }

        DashManifest result = loadable.getResult();
        if (result != null) {
            ResultLoader<DashManifest> resultLoader = new ResultLoader<>(loadable);
            DashManifest injectedManifest = ManifestUtcInjector.injectUtcTiming(resultLoader.getResult(),
                    new UtcTimingElement("bitmovin:utc:injection", ""));
            // The ResultLoader now reports the rewritten manifest, so later readers of the result
            // see the marker timing element instead of the one the manifest declared.
            resultLoader.setResult(injectedManifest);
            return resultLoader;
        }

        return loadable;
    }

    public void setManifestNotifyIntervalMs(int notifyIntervalMs) {
        // This writes a class-wide field on DashMediaSource, so the latest value applies to every
        // instance, not just this one.
        DashMediaSource.NOTIFY_MANIFEST_INTERVAL_MS = notifyIntervalMs;
    }

    /**
     * withUtcInjection reads this field when a manifest load completes, so a strategy set later
     * does not affect manifests already handled.
     */
    public void setUtcTimestampSource(LoadStrategy utcTimestampSource) {
        this.utcTimestampSource = utcTimestampSource;
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // id.a holds the period id, and subtracting firstPeriodId gives the index into the current
        // manifest. For example, id 7 with firstPeriodId 5 selects period 2.
        int periodIndex = (Integer) id.periodUid - firstPeriodId;
        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs);
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        // The id passed here is firstPeriodId + periodIndex, which equals id.a, so the map key
        // below matches the id the period was requested with.
        DashMediaPeriod periodMediaPeriod =
                new NoRetryDashMediaPeriod(
                        firstPeriodId + periodIndex,
                        manifest,
                        periodIndex,
                        chunkSourceFactory,
                        mediaTransferListener,
                        drmSessionManager,
                        drmEventDispatcher,
                        loadErrorHandlingPolicy,
                        mediaSourceEventDispatcher,
                        elapsedRealtimeOffsetMs,
                        manifestLoadErrorThrower,
                        allocator,
                        compositeSequenceableLoaderFactory,
                        playerEmsgCallback);
        // Registers the period in the inherited periodsById map under that id.
        periodsById.put(periodMediaPeriod.id, periodMediaPeriod);
        return periodMediaPeriod;
    }

    @Override
    public Timeline getInitialTimeline() {
        // Always returns null, whatever the state of the source.
        return null;
    }

    @Override
    public boolean isSingleWindow() {
        // Always true for this source.
        return true;
    }

    @Override
    public void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
            long loadDurationMs) {
        // The loadable is rewritten before the superclass handles it, so everything the superclass
        // does with the result sees the injected manifest.
        super.onManifestLoadCompleted(withUtcInjection(loadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    public void refreshSourceInfo(Timeline timeline) {
        // Timelines of any other type are passed through untouched.
        if (!(timeline instanceof DashMediaSource.DashTimeline)) {
            super.refreshSourceInfo(timeline);
            return;
        }

        Timeline timelineWithOffset = timeline;
        // A timeline that is already an AdjustableSourceInfo is reused rather than wrapped again.
        // Either way, its flag is set again from adjustStartPosition on every refresh.
        if (!(timeline instanceof AdjustableSourceInfo)) {
            timelineWithOffset = new AdjustableSourceInfo((DashMediaSource.DashTimeline) timeline);
        }

        ((AdjustableSourceInfo) timelineWithOffset).setUseDefaultStartPosition(adjustStartPosition);

        super.refreshSourceInfo(timelineWithOffset);
    }

    @Override
    public void resolveUtcTimingElement(UtcTimingElement timingElement) {
        // With no strategy, every element goes to the superclass. With a strategy, an element is
        // answered from getUtcTimestamp when the local clock is in use, or when the f0.a check
        // matches the same id string used by withUtcInjection.
        if (utcTimestampSource != null) {
            if (utcTimestampSource.isLocalClockUsed()
                    || Util.areEqual("bitmovin:utc:injection", timingElement.schemeIdUri)) {
                onUtcTimestampResolved(utcTimestampSource.getUtcTimestamp());
                return;
            }
        }

        super.resolveUtcTimingElement(timingElement);
    }

    @Override
    public void startLoadingManifest() {
        // The callback is replaced only once, since later calls find the instance already in
        // place. It is swapped before the superclass call so that the load started there sees it.
        if (!(manifestCallback instanceof NetworkErrorManifestCallback)) {
            manifestCallback = new NetworkErrorManifestCallback();
        }

        super.startLoadingManifest();
    }

    /**
     * Manifest load callback that intercepts only load errors; everything else follows the
     * superclass behavior.
     */
    public class NetworkErrorManifestCallback extends DashMediaSource.ManifestCallback {

        public NetworkErrorManifestCallback() {
            super();
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable,
                long elapsedRealtimeMs,
                long loadDurationMs,
                IOException error,
                int errorCount) {
            // A failure with a network cause returns the fixed Loader.DONT_RETRY_FATAL result directly, so
            // the superclass error handling, including its use of errorCount, is skipped. Other
            // errors go to the superclass.
            if (ExceptionUtil.hasNetworkCause(error)) {
                return Loader.DONT_RETRY_FATAL;
            }

            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    public class AdjustableSourceInfo extends DashMediaSource.DashTimeline {

        /**
         * Defaults to true, which means superclass behavior, until refreshSourceInfo sets it from
         * adjustStartPosition.
         */
        private boolean useDefaultStartPosition = true;

        public AdjustableSourceInfo(long presentationStartTimeMs, long windowStartTimeMs,
                long elapsedRealtimeEpochOffsetMs, int firstPeriodId, long offsetInFirstPeriodUs,
                long windowDurationUs, long windowDefaultStartPositionUs, DashManifest manifest,
                MediaItem mediaItem) {
            super(presentationStartTimeMs, windowStartTimeMs, elapsedRealtimeEpochOffsetMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, mediaItem);
        }

        /**
         * Copies every field of the given timeline into a new instance; the given timeline itself
         * is not changed.
         */
        public AdjustableSourceInfo(DashMediaSource.DashTimeline sourceInfo) {
            this(sourceInfo.presentationStartTimeMs, sourceInfo.windowStartTimeMs, sourceInfo.elapsedRealtimeEpochOffsetMs, sourceInfo.firstPeriodId, sourceInfo.offsetInFirstPeriodUs, sourceInfo.windowDurationUs, sourceInfo.windowDefaultStartPositionUs, sourceInfo.manifest, sourceInfo.mediaItem);
        }

        public void setUseDefaultStartPosition(boolean useDefaultStartPosition) {
            this.useDefaultStartPosition = useDefaultStartPosition;
        }

        /**
         * With the flag false and manifest.d false, windowDefaultStartPositionUs is returned as
         * is. With manifest.d true, a positive defaultStartPositionUs is added, and a sum past
         * windowDurationUs returns the large negative constant instead. For example, a window
         * default of 10 000 000, an offset of 5 000 000 and a duration of 12 000 000 give 15 000
         * 000, which exceeds the duration. A zero or negative offset leaves the default unchanged.
         */
        @Override
        public long getAdjustedWindowDefaultStartPositionUs(long defaultStartPositionUs) {
            if (useDefaultStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(defaultStartPositionUs);
            }

            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            if (!manifest.dynamic) {
                return windowDefaultStartPositionUs;
            }

            // For dynamic manifests, shift the default start position by the given offset.
            if (defaultStartPositionUs > 0L) {
                windowDefaultStartPositionUs += defaultStartPositionUs;
                if (windowDefaultStartPositionUs > windowDurationUs) {
                    return -9223372036854775807L;
                }
            }

            return windowDefaultStartPositionUs;
        }
    }

    /**
     * Builder for ExtendedDashMediaSource. The three settings below are copied into each source in
     * createMediaSource, so changing them later does not affect sources already created.
     */
    public static final class MediaSourceFactory extends DashMediaSource.Factory {

        private LoadStrategy utcTimestampSource;
        private boolean adjustStartPosition = true;
        /**
         * Notify interval in milliseconds used when setNotifyIntervalMs is never called.
         */
        private int notifyIntervalMs = 5000;

        @Override
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            // The media item must have mediaItem.b set; otherwise this throws NullPointerException
            // before anything is built.
            Objects.requireNonNull(mediaItem.playbackProperties);
            ParsingLoadable.Parser manifestParser =
                    this.manifestParser != null ? this.manifestParser : new DashManifestParser();
            // Stream keys on the media item take priority, and the factory's streamKeys are used
            // only when the item has none.
            List streamKeys =
                    mediaItem.playbackProperties.streamKeys.isEmpty() ? this.streamKeys : mediaItem.playbackProperties.streamKeys;
            // With any stream keys present, the parser is wrapped in FilteringManifestParser together with those keys.
            if (!streamKeys.isEmpty()) {
                manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
            }

            // The media item is rebuilt only when it lacks something the factory can supply: the
            // tag, the stream keys, or both. An item that already has both is used as given.
            boolean needsTag = mediaItem.playbackProperties.tag == null && tag != null;
            boolean needsStreamKeys = mediaItem.playbackProperties.streamKeys.isEmpty() && !streamKeys.isEmpty();
            if (needsTag && needsStreamKeys) {
                MediaItem.Builder builder = mediaItem.buildUpon();
                builder.tag = tag;
                builder.setStreamKeys(streamKeys);
                mediaItem = builder.build();
            } else if (needsTag) {
                MediaItem.Builder builder = mediaItem.buildUpon();
                builder.tag = tag;
                mediaItem = builder.build();
            } else if (needsStreamKeys) {
                MediaItem.Builder builder = mediaItem.buildUpon();
                builder.setStreamKeys(streamKeys);
                mediaItem = builder.build();
            }
            // When no drmSessionManager was set on the factory, mediaSourceDrmHelper supplies one
            // for this item.
            ExtendedDashMediaSource mediaSource =
                    new ExtendedDashMediaSource(
                            mediaItem,
                            /* manifest= */ null,
                            manifestDataSourceFactory,
                            manifestParser,
                            chunkSourceFactory,
                            compositeSequenceableLoaderFactory,
                            drmSessionManager != null ? drmSessionManager : mediaSourceDrmHelper.create(mediaItem),
                            loadErrorHandlingPolicy,
                            livePresentationDelayMs,
                            livePresentationDelayOverridesManifest,
                            notifyIntervalMs,
                            adjustStartPosition);
            // May be null, which leaves the source without UTC injection.
            mediaSource.setUtcTimestampSource(utcTimestampSource);
            return mediaSource;
        }

        public MediaSourceFactory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        /**
         * Sets the manifest notify interval in milliseconds passed to the created media sources.
         */
        public void setNotifyIntervalMs(int manifestNotifyIntervalMs) {
            this.notifyIntervalMs = manifestNotifyIntervalMs;
        }

        public void setUtcTimestampSource(LoadStrategy loadStrategy) {
            this.utcTimestampSource = loadStrategy;
        }

        public void setAdjustStartPosition(boolean adjustStartPosition) {
            this.adjustStartPosition = adjustStartPosition;
        }
    }

    /**
     * Supplies the timestamp used in place of the manifest's own UTC timing. When isLocalClockUsed
     * is true, no marker is injected and every timing element resolves from getUtcTimestamp. When
     * it is false, the marker is injected and only that element resolves from the strategy.
     */
    public interface LoadStrategy {
        boolean isLocalClockUsed();

        long getUtcTimestamp();
    }
}
