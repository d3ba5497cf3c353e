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
import com.bitmovin.player.offline.cache.OfflineCacheProvider;
import com.bitmovin.player.offline.drm.OfflineKeyStore;
import com.bitmovin.player.offline.drm.OfflineKeyStoreFactory;
import com.bitmovin.player.offline.state.Persistable;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStore;
import com.bitmovin.player.offline.state.TrackStateStoreKt;
import com.bitmovin.player.util.CastContextProvider;
import com.bitmovin.player.util.MediaItemFactory;
import com.bitmovin.player.util.drm.DrmLicenseHelper;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import i.d.a.b.c2.e0;
import i.d.a.b.c2.n;
import i.d.a.b.l0;
import i.d.a.b.o0;
import i.d.a.b.s1.s;
import com.google.android.exoplayer2.offline.StreamKey;
import i.d.a.b.y1.c1.k.f_2;
import i.d.a.b.y1.c1.k.i_2;
import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.List;

/**
 * Fetches, renews or replaces the Widevine offline license for one piece of offline content, then
 * reports the result to the listener.
 */
public final class DrmDownloadTask implements Runnable {

    private DownloadCallback listener;
    private final OfflineContent offlineContent;
    private final boolean skipEmptyTracks;
    private final List<StreamKey> streamKeys;
    private final String userAgent;

    /**
     * Resolves a format that carries DRM data, fetches an offline license for it and writes the
     * license to the key store. Returns false when no format could be resolved. Only the first
     * stream key in the list is used.
     */
    private final boolean downloadDrmContent(DRMConfiguration drmConfiguration, OfflineKeyStore offlineKeyStore, List<? extends StreamKey> list, i.d.a.b.c2.k0.b cache) {
        l0 resolveSourceFormat = resolveSourceFormat(this.offlineContent.getSourceItem(), list != null ? kotlin.collections.CollectionsKt.firstOrNull(list) : null, cache);
        if (resolveSourceFormat == null) {
            return false;
        }
        offlineKeyStore.writeLicense(DrmLicenseHelper.fetchOfflineLicense(resolveSourceFormat, drmConfiguration, this.userAgent));
        return true;
    }

    /**
     * With a stream key, the format of that exact track is used. Otherwise the first period is
     * searched for a track of type 2 and then type 1, and null is returned when neither exists.
     */
    private final l0 resolveManifestFormat(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey, i.d.a.b.c2.k0.b cache) {
        if (streamKey != null) {
            return resolveStreamKeyFormat(manifest, streamKey, cache);
        }
        n dataSource = createDataSource(cache);
        f_2 period = manifest.c(0);
        int trackType = 2;
        i_2 representation = com.google.android.exoplayer2.source.dash.DashUtil.getFirstRepresentation(period, 2);
        if (representation == null) {
            trackType = 1;
            representation = com.google.android.exoplayer2.source.dash.DashUtil.getFirstRepresentation(period, 1);
            if (representation == null) {
                return null;
            }
        }
        l0 format = representation.format;
        // A format read from the media itself, if one is found, is merged over the manifest
        // format.
        l0 fallbackFormat = com.google.android.exoplayer2.source.dash.DashUtil.loadFormatWithDrmInitData(dataSource, trackType, representation);
        return fallbackFormat != null ? fallbackFormat.e(format) : format;
    }

    /**
     * Ordinal 0 loads a DASH manifest, 1 a Smooth manifest and 2 uses HLS. Any other type, or a
     * null type, gives null. Smooth ignores the stream key.
     */
    private final l0 resolveSourceFormat(SourceItem sourceItem, StreamKey streamKey, i.d.a.b.c2.k0.b cache) {
        MediaSourceType type = sourceItem.getType();
        if (type == null) {
            return null;
        }
        int ordinal = type.ordinal();
        if (ordinal == 2) {
            return withOfflineHlsSession(sourceItem, streamKey != null ? CollectionsKt.listOf(streamKey) : null, cache, AssetDataFetcher.instance);
        }
        if (ordinal == 0) {
            return resolveManifestFormat(loadDashManifest(sourceItem, cache), streamKey, cache);
        }
        if (ordinal != 1) {
            return null;
        }
        return OfflineTrackUtils.getStreamElementFormat(loadSmoothManifest(sourceItem, cache));
    }

    /**
     * Prepares a throwaway downloader for the HLS item, runs the extractor on it, and always
     * releases the downloader. On failure the release gets the error before it is rethrown.
     */
    private final <T> T withOfflineHlsSession(SourceItem sourceItem, List<? extends StreamKey> list, i.d.a.b.c2.k0.b cache, Function1<? super OfflineDownloader, ? extends T> extractor) {
        o0 mediaItem = MediaItemFactory.create(sourceItem, list);
        OfflineDownloader downloader = CastContextProvider.getInstance().createOfflineDownloader();
        Object result;
        try {
            OfflineDownloader.prepareWithDefaults(downloader, mediaItem, new HlsMediaSource.Factory(createHlsDataSourceFactory(cache)).createMediaSource(mediaItem), null, null, 12, null);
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
        this.streamKeys = (List<StreamKey>) streamKeys;
    }

    // Substitutes the default values for the arguments flagged in defaultsMask
    public DrmDownloadTask(OfflineContent offlineContent, String userAgent, boolean skipEmptyTracks, List streamKeys, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 sets skipEmptyTracks to true and bit 8 sets streamKeys to null.
        this(offlineContent, userAgent, (defaultsMask & 4) != 0 ? true : skipEmptyTracks, (defaultsMask & 8) != 0 ? null : streamKeys);
    }

    public static final OfflineContent getOfflineContent(DrmDownloadTask task) {
        return task.offlineContent;
    }

    /**
     * Track type and the merged format both come from the track the stream key selects.
     */
    private final l0 resolveStreamKeyFormat(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey, i.d.a.b.c2.k0.b cache) {
        i_2 trackForStreamKey = OfflineTrackUtils.getTrackForStreamKey(manifest, streamKey);
        l0 fallbackFormat = com.google.android.exoplayer2.source.dash.DashUtil.loadFormatWithDrmInitData(createDataSource(cache), OfflineTrackUtils.getTrackTypeForStreamKey(manifest, streamKey), trackForStreamKey);
        return fallbackFormat != null ? fallbackFormat.e(trackForStreamKey.format) : trackForStreamKey.format;
    }

    /**
     * Uses plain HTTP with the user agent; when a cache is given, requests go through it with HTTP
     * as the upstream.
     */
    private final n.a createDataSourceFactory(i.d.a.b.c2.k0.b cache) {
        n.a defaultDataSourceFactory = new HttpDataSourceFactory(this.userAgent, null);
        if (cache != null) {
            i.d.a.b.c2.k0.e.b cacheDataSourceFactory = new i.d.a.b.c2.k0.e.b();
            cacheDataSourceFactory.a_4 = cache;
            cacheDataSourceFactory.d = defaultDataSourceFactory;
            defaultDataSourceFactory = cacheDataSourceFactory;
        }
        return defaultDataSourceFactory;
    }

    private final n createDataSource(i.d.a.b.c2.k0.b cache) {
        n dataSource = createDataSourceFactory(cache).createDataSource();
        Intrinsics.checkNotNullExpressionValue(dataSource, "createDefaultHttpDataSou…      .createDataSource()");
        return dataSource;
    }

    private final i.d.a.b.y1.d1.f_2 createHlsDataSourceFactory(i.d.a.b.c2.k0.b cache) {
        return new i.d.a.b.y1.d1.f_2(createDataSourceFactory(cache));
    }

    private final i.d.a.b.y1.c1.k.b loadDashManifest(SourceItem sourceItem, i.d.a.b.c2.k0.b cache) {
        n dataSource = createDataSource(cache);
        OffsetAwareDashParser offsetAwareDashParser = new OffsetAwareDashParser();
        MediaSource dashSource = sourceItem.getDashSource();
        Intrinsics.checkNotNullExpressionValue(dashSource, "dashSource");
        // The 4 is the load's data type; the checked string names it as the manifest type.
        Object load = e0.load(dataSource, offsetAwareDashParser, Uri.parse(dashSource.getUrl()), 4);
        Intrinsics.checkNotNullExpressionValue(load, "ParsingLoadable.load(\n  ….DATA_TYPE_MANIFEST\n    )");
        return (i.d.a.b.y1.c1.k.b) load;
    }

    private final i.d.a.b.y1.e1.e.a loadSmoothManifest(SourceItem sourceItem, i.d.a.b.c2.k0.b cache) {
        n dataSource = createDataSource(cache);
        i.d.a.b.y1.e1.e.b parser = new i.d.a.b.y1.e1.e.b();
        MediaSource smoothSource = sourceItem.getSmoothSource();
        Intrinsics.checkNotNullExpressionValue(smoothSource, "smoothSource");
        Object load = e0.load(dataSource, parser, Uri.parse(smoothSource.getUrl()), 4);
        Intrinsics.checkNotNullExpressionValue(load, "ParsingLoadable.load(\n  ….DATA_TYPE_MANIFEST\n    )");
        return (i.d.a.b.y1.e1.e.a) load;
    }

    public final void setListener(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    /**
     * Returns true when a license was kept, renewed or freshly written. Returns false when there
     * is no Widevine config, a permanent license already exists, or no format was found for a
     * first license.
     */
    public final boolean downloadAsset() {
        DRMConfiguration drmConfiguration = this.offlineContent.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
        if (drmConfiguration == null) {
            return false;
        }
        TrackStateStore trackStateStore = TrackStateStoreKt.create(OfflineContentHelper.getTrackStateLocation(this.offlineContent));
        Persistable.Deserializer[] statuses = OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS;
        TrackState[] trackStates = trackStateStore.load(Arrays.copyOf(statuses, statuses.length));
        OfflineKeyStore keyStore = OfflineKeyStoreFactory.create(OfflineContentHelper.getKeyStoreLocation(this.offlineContent));
        byte[] keyData = keyStore.readLicense();
        // With no tracks left, the stored key is dropped. The result is true only if a key had
        // existed.
        if (this.skipEmptyTracks) {
            Intrinsics.checkNotNullExpressionValue(trackStates, "trackStates");
            if (trackStates.length == 0) {
                keyStore.clear();
                return keyData != null;
            }
        }
        // The cache is created lazily, so the renewal and no-track paths never open it.
        kotlin.Lazy lazyCache = kotlin.LazyKt.lazy(new CacheFactoryProvider());
        if (keyData != null && keyData.length != 0) {
            Pair<Long, Long> licenseDurations = DrmLicenseHelper.queryLicenseDurations(keyData, drmConfiguration.getLicenseUrl(), this.userAgent);
            Long firstDuration = (Long) OfflineTrackUtils.getPairFirst(licenseDurations);
            Long secondDuration = (Long) OfflineTrackUtils.getPairSecond(licenseDurations);
            // Both durations at Long.MAX_VALUE mean the existing license is kept as is and the
            // method returns false. Any other pair means the license must be renewed or replaced.
            if (firstDuration == null || firstDuration.longValue() != Long.MAX_VALUE || secondDuration == null || secondDuration.longValue() != Long.MAX_VALUE) {
                if (drmConfiguration.isLicenseRenewable()) {
                    DrmLicenseHelper.downloadLicense(keyData, drmConfiguration, this.userAgent);
                    return true;
                }
                // A non-renewable license is released first, and a failed release is logged and
                // ignored. A new license is then fetched; its own result is ignored and true is
                // returned.
                try {
                    // Lets the compiler accept the catch clause for the undeclared s.a
                    if (false) {
                        throw (s.a) null;
                    }
                    DrmLicenseHelper.releaseLicense(keyData, drmConfiguration, this.userAgent);
                } catch (s.a e2) {
                    OfflineTrackUtils.getLogger().c(DrmLicenseHelper.releaseFailedMessage, e2);
                    e2.printStackTrace();
                }
                downloadDrmContent(drmConfiguration, keyStore, this.streamKeys, (i.d.a.b.c2.k0.b) ((kotlin.Lazy) lazyCache).getValue());
                return true;
            }
            return false;
        }
        return downloadDrmContent(drmConfiguration, keyStore, this.streamKeys, (i.d.a.b.c2.k0.b) ((kotlin.Lazy) lazyCache).getValue());
    }


    private final class CacheFactoryProvider extends Lambda<i.d.a.b.c2.k0.b> implements kotlin.jvm.functions.Function0<i.d.a.b.c2.k0.b> {
        public CacheFactoryProvider() {
            super(0);
        }

        @Override
        public final i.d.a.b.c2.k0.b invoke() {
            // The cache lives at the location of this task's content.
            return OfflineCacheProvider.Companion.getCache(OfflineContentHelper.getCacheLocation(DrmDownloadTask.getOfflineContent(DrmDownloadTask.this)));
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

    public interface DownloadCallback {
        void onDownloadComplete(String offlineContentId, boolean success);

        void onError(String offlineContentId, Exception exception);
    }

}
