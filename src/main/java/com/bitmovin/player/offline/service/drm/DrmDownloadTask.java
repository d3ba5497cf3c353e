/*
 * Runnable that obtains or refreshes the offline DRM license for one OfflineContent whose source
 * carries a Widevine configuration. run calls downloadAsset and reports its boolean result, or any
 * exception, to an optional DownloadCallback. downloadAsset reads the stored track states and
 * license, then either clears the key store, renews or releases the stored license, or fetches a
 * new one. A fetch first resolves a Format carrying DRM data: for DASH and Smooth Streaming it
 * parses the manifest through HTTP data sources, optionally backed by the content's cache, and for
 * HLS it prepares an OfflineDownloader.
 */
package com.bitmovin.player.offline.service.drm;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.segment.OffsetAwareDashParser;
import com.bitmovin.player.network.datasource.HttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineDownloader;
import com.bitmovin.player.offline.OfflineTrackDefaults;
import com.bitmovin.player.offline.progress.OfflineCacheRegistry;
import com.bitmovin.player.offline.drm.OfflineKeyStore;
import com.bitmovin.player.offline.drm.OfflineKeyStoreFactory;
import com.bitmovin.player.offline.state.Persistable;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStore;
import com.bitmovin.player.offline.state.TrackStateStoreKt;
import com.bitmovin.player.util.DependencyCreatorProvider;
import com.bitmovin.player.util.MediaItemFactory;
import com.bitmovin.player.util.drm.DrmLicenseHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.List;

public final class DrmDownloadTask implements Runnable {

    /**
     * Optional; run skips notification when it is null, so setListener must be called before run
     * to receive the outcome.
     */
    private DownloadCallback listener;
    private final OfflineContent offlineContent;
    /**
     * When true and no track states are stored, downloadAsset clears the key store instead of
     * contacting the license server.
     */
    private final boolean skipEmptyTracks;
    /**
     * Only the first key is used, to choose the track whose format supplies the DRM data. A null
     * list lets each source type pick its own default track.
     */
    private final List<StreamKey> streamKeys;
    /**
     * Passed to the HTTP data sources and to each DrmLicenseHelper call.
     */
    private final String userAgent;

    /**
     * Resolves a DRM-bearing Format from the first stream key, then fetches an offline license for
     * it and stores it. Returns false only when no format could be resolved; failures in the fetch
     * or the write propagate to the caller.
     */
    private final boolean downloadDrmContent(DRMConfiguration drmConfiguration, OfflineKeyStore offlineKeyStore, List<? extends StreamKey> list, Cache cache) {
        Format resolveSourceFormat = resolveSourceFormat(this.offlineContent.getSourceItem(), list != null ? kotlin.collections.CollectionsKt.firstOrNull(list) : null, cache);
        if (resolveSourceFormat == null) {
            return false;
        }
        offlineKeyStore.writeLicense(DrmLicenseHelper.fetchOfflineLicense(resolveSourceFormat, drmConfiguration, this.userAgent));
        return true;
    }

    /**
     * Without a stream key, this takes the first representation of period 0. It prefers
     * ExoPlayer's video track type (2) and falls back to audio (1); a manifest with neither yields
     * null.
     */
    private final Format resolveManifestFormat(DashManifest manifest, StreamKey streamKey, Cache cache) {
        if (streamKey != null) {
            return resolveStreamKeyFormat(manifest, streamKey, cache);
        }
        DataSource dataSource = createDataSource(cache);
        Period period = manifest.getPeriod(0);
        int trackType = 2;
        Representation representation = DashUtil.getFirstRepresentation(period, 2);
        if (representation == null) {
            trackType = 1;
            representation = DashUtil.getFirstRepresentation(period, 1);
            if (representation == null) {
                return null;
            }
        }
        Format format = representation.format;
        // Loading the initialization data supplies DRM init data, and merging it with the manifest
        // format keeps the manifest's fields. If nothing could be loaded, the plain manifest
        // format is returned.
        Format fallbackFormat = DashUtil.loadFormatWithDrmInitData(dataSource, trackType, representation);
        return fallbackFormat != null ? fallbackFormat.copyWithManifestFormatInfo(format) : format;
    }

    private final Format resolveSourceFormat(SourceItem sourceItem, StreamKey streamKey, Cache cache) {
        // A null type yields null, which downloadDrmContent turns into false.
        MediaSourceType type = sourceItem.getType();
        if (type == null) {
            return null;
        }
        int ordinal = type.ordinal();
        // Dispatches on the MediaSourceType ordinal: 2 goes through an HLS downloader session, 0
        // through a DASH manifest and 1 through a Smooth Streaming manifest. Any other type yields
        // null.
        if (ordinal == 2) {
            return withOfflineHlsSession(sourceItem, streamKey != null ? CollectionsKt.listOf(streamKey) : null, cache, AssetDataFetcher.instance);
        }
        if (ordinal == 0) {
            return resolveManifestFormat(loadDashManifest(sourceItem, cache), streamKey, cache);
        }
        if (ordinal != 1) {
            return null;
        }
        return OfflineTrackUtils.getStreamDrmFormat(loadSmoothManifest(sourceItem, cache));
    }

    /**
     * Builds a MediaItem from the given keys, prepares a new OfflineDownloader with an HLS media
     * source over the optionally cache-backed data sources, and applies the extractor. The
     * downloader is closed on both success and failure, and any error is rethrown after closing.
     */
    private final <T> T withOfflineHlsSession(SourceItem sourceItem, List<? extends StreamKey> list, Cache cache, Function1<? super OfflineDownloader, ? extends T> extractor) {
        MediaItem mediaItem = MediaItemFactory.create(sourceItem, list);
        OfflineDownloader downloader = DependencyCreatorProvider.get().createOfflineDownloader();
        Object result;
        try {
            downloader.prepare(mediaItem, new HlsMediaSource.Factory(createHlsDataSourceFactory(cache)).createMediaSource(mediaItem));
            result = extractor.invoke(downloader);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                kotlin.io.CloseableKt.closeFinally(downloader, error);
            }
        }
        kotlin.io.CloseableKt.closeFinally(downloader, null);
        return (T) result;
    }

    public DrmDownloadTask(OfflineContent offlineContent, String userAgent, boolean skipEmptyTracks, List<? extends StreamKey> streamKeys) {
        Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        this.offlineContent = offlineContent;
        this.userAgent = userAgent;
        this.skipEmptyTracks = skipEmptyTracks;
        // The unchecked cast stores the caller's list instance itself; it is not copied.
        this.streamKeys = (List<StreamKey>) streamKeys;
    }

    // Substitutes the default values for the arguments flagged in defaultsMask
    public DrmDownloadTask(OfflineContent offlineContent, String userAgent, boolean skipEmptyTracks, List streamKeys, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 sets skipEmptyTracks to its default of true and bit 8 sets streamKeys to its
        // default of null; for example, a mask of 12 replaces both.
        this(offlineContent, userAgent, (defaultsMask & 4) != 0 ? true : skipEmptyTracks, (defaultsMask & 8) != 0 ? null : streamKeys);
    }

    public static final OfflineContent getOfflineContent(DrmDownloadTask task) {
        return task.offlineContent;
    }

    /**
     * Uses the same merge as the no-key path, but takes the representation and track type from the
     * key. The representation must be non-null, because its format is read directly.
     */
    private final Format resolveStreamKeyFormat(DashManifest manifest, StreamKey streamKey, Cache cache) {
        Representation trackForStreamKey = OfflineTrackUtils.getRepresentation(manifest, streamKey);
        Format fallbackFormat = DashUtil.loadFormatWithDrmInitData(createDataSource(cache), OfflineTrackUtils.getAdaptationSetType(manifest, streamKey), trackForStreamKey);
        return fallbackFormat != null ? fallbackFormat.copyWithManifestFormatInfo(trackForStreamKey.format) : trackForStreamKey.format;
    }

    /**
     * Every request goes over HTTP with the user agent. When a cache is given, reads go through a
     * CacheDataSource, so data already in the content's cache is reused rather than fetched again.
     */
    private final DataSource.Factory createDataSourceFactory(Cache cache) {
        DataSource.Factory defaultDataSourceFactory = new HttpDataSourceFactory(this.userAgent, null);
        if (cache != null) {
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory();
            cacheDataSourceFactory.setCache(cache);
            cacheDataSourceFactory.setUpstreamDataSourceFactory(defaultDataSourceFactory);
            defaultDataSourceFactory = cacheDataSourceFactory;
        }
        return defaultDataSourceFactory;
    }

    private final DataSource createDataSource(Cache cache) {
        DataSource dataSource = createDataSourceFactory(cache).createDataSource();
        Intrinsics.checkNotNullExpressionValue(dataSource, "createDefaultHttpDataSou…      .createDataSource()");
        return dataSource;
    }

    private final DefaultHlsDataSourceFactory createHlsDataSourceFactory(Cache cache) {
        return new DefaultHlsDataSourceFactory(createDataSourceFactory(cache));
    }

    private final DashManifest loadDashManifest(SourceItem sourceItem, Cache cache) {
        DataSource dataSource = createDataSource(cache);
        OffsetAwareDashParser offsetAwareDashParser = new OffsetAwareDashParser();
        MediaSource dashSource = sourceItem.getDashSource();
        Intrinsics.checkNotNullExpressionValue(dashSource, "dashSource");
        // This load and parse blocks the calling thread. Network or parse failures are thrown and
        // end up in run's catch; the Smooth Streaming load below behaves the same way.
        Object load = ParsingLoadable.load(dataSource, offsetAwareDashParser, new DataSpec(Uri.parse(dashSource.getUrl())), C.DATA_TYPE_MANIFEST);
        Intrinsics.checkNotNullExpressionValue(load, "ParsingLoadable.load(\n  ….DATA_TYPE_MANIFEST\n    )");
        return (DashManifest) load;
    }

    private final SsManifest loadSmoothManifest(SourceItem sourceItem, Cache cache) {
        DataSource dataSource = createDataSource(cache);
        SsManifestParser parser = new SsManifestParser();
        MediaSource smoothSource = sourceItem.getSmoothSource();
        Intrinsics.checkNotNullExpressionValue(smoothSource, "smoothSource");
        Object load = ParsingLoadable.load(dataSource, parser, new DataSpec(Uri.parse(smoothSource.getUrl())), C.DATA_TYPE_MANIFEST);
        Intrinsics.checkNotNullExpressionValue(load, "ParsingLoadable.load(\n  ….DATA_TYPE_MANIFEST\n    )");
        return (SsManifest) load;
    }

    public final void setListener(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    /**
     * Returns true when a license was renewed, released and refetched, or newly fetched, and also
     * when an empty track list met a stored license. Returns false when the source has no Widevine
     * configuration, no format could be resolved, or both stored license values equal
     * Long.MAX_VALUE.
     */
    public final boolean downloadAsset() {
        DRMConfiguration drmConfiguration = this.offlineContent.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
        if (drmConfiguration == null) {
            return false;
        }
        TrackStateStore trackStateStore = TrackStateStoreKt.create(OfflineContentHelper.getTrackStateFile(this.offlineContent));
        Persistable.Deserializer[] statuses = OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS;
        // Track states are read from the content's track state file using the default
        // deserializers; only their count is used below.
        TrackState[] trackStates = trackStateStore.load(Arrays.copyOf(statuses, statuses.length));
        OfflineKeyStore keyStore = OfflineKeyStoreFactory.create(OfflineContentHelper.getKeyStoreLocation(this.offlineContent));
        byte[] keyData = keyStore.readLicense();
        if (this.skipEmptyTracks) {
            Intrinsics.checkNotNullExpressionValue(trackStates, "trackStates");
            // With skipEmptyTracks set and no track states, the key store is cleared without
            // contacting the server. The result tells whether a license had been read before
            // clearing.
            if (trackStates.length == 0) {
                keyStore.clear();
                return keyData != null;
            }
        }
        // Lazy, so the cache is looked up only on the paths that resolve a format.
        kotlin.Lazy lazyCache = kotlin.LazyKt.lazy(new CacheFactoryProvider());
        // An empty license array is treated like a missing one and leads to a fresh fetch.
        if (keyData != null && keyData.length != 0) {
            Pair<Long, Long> licenseDurations = DrmLicenseHelper.queryLicenseDurations(keyData, drmConfiguration.getLicenseUrl(), this.userAgent);
            Long firstDuration = (Long) OfflineTrackUtils.getFirst(licenseDurations);
            Long secondDuration = (Long) OfflineTrackUtils.getSecond(licenseDurations);
            // The method returns false without any request only when both values equal
            // Long.MAX_VALUE. A null or any other value leads to renewal or release.
            if (firstDuration == null || firstDuration.longValue() != Long.MAX_VALUE || secondDuration == null || secondDuration.longValue() != Long.MAX_VALUE) {
                // A renewable license goes to DrmLicenseHelper.downloadLicense with the stored
                // data. No manifest is loaded and the key store is not written on this path.
                if (drmConfiguration.isLicenseRenewable()) {
                    DrmLicenseHelper.downloadLicense(keyData, drmConfiguration, this.userAgent);
                    return true;
                }
                try {
                    // Lets the compiler accept the catch clause for the undeclared DrmSessionException
                    if (false) {
                        throw (DrmSession.DrmSessionException) null;
                    }
                    // A failed release is logged and printed, but the new license is still fetched
                    // afterwards.
                    DrmLicenseHelper.releaseLicense(keyData, drmConfiguration, this.userAgent);
                } catch (DrmSession.DrmSessionException e2) {
                    OfflineTrackUtils.getLogger().c(DrmLicenseHelper.releaseFailedMessage, e2);
                    e2.printStackTrace();
                }
                // Fetches and writes a new license; this path returns true whatever
                // downloadDrmContent returns.
                downloadDrmContent(drmConfiguration, keyStore, this.streamKeys, (Cache) ((kotlin.Lazy) lazyCache).getValue());
                return true;
            }
            return false;
        }
        return downloadDrmContent(drmConfiguration, keyStore, this.streamKeys, (Cache) ((kotlin.Lazy) lazyCache).getValue());
    }


    /**
     * Supplies lazyCache with the cache taken from the shared OfflineCacheRegistry for the
     * content's cache directory.
     */
    private final class CacheFactoryProvider extends Lambda<Cache> implements kotlin.jvm.functions.Function0<Cache> {
        public CacheFactoryProvider() {
            super(0);
        }

        @Override
        public final Cache invoke() {
            return OfflineCacheRegistry.INSTANCE.getCache(OfflineContentHelper.getCacheDirectory(DrmDownloadTask.getOfflineContent(DrmDownloadTask.this)));
        }
    }

    @Override
    public void run() {
        try {
            boolean downloadAsset = downloadAsset();
            DownloadCallback downloadCallback = this.listener;
            if (downloadCallback != null) {
                downloadCallback.onDownloadComplete(this.offlineContent.getContentID(), downloadAsset);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            DownloadCallback downloadCallback2 = this.listener;
            if (downloadCallback2 != null) {
                downloadCallback2.onError(this.offlineContent.getContentID(), e2);
            }
        }
    }

    /**
     * Receives the outcome of run, keyed by the content id: onDownloadComplete gets
     * downloadAsset's result, and onError gets the exception.
     */
    public interface DownloadCallback {
        void onDownloadComplete(String offlineContentId, boolean success);

        void onError(String offlineContentId, Exception exception);
    }

}
