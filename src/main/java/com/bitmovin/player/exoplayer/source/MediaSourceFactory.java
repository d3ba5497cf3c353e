package com.bitmovin.player.exoplayer.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.MediaDrmProvider;
import com.bitmovin.player.R;
import com.bitmovin.player.TrackingDrmSessionManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.exoplayer.drm.ClearKeyDrmCallback;
import com.bitmovin.player.exoplayer.drm.DrmErrorListener;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.network.datasource.HttpDataSourceFactory;
import com.bitmovin.player.network.datasource.MeteredDataSource;
import com.bitmovin.player.network.datasource.MeteredDataSourceFactory;
import com.bitmovin.player.network.datasource.PreprocessingDataSourceFactory;
import com.bitmovin.player.network.datasource.RoutingDataSourceFactory;
import com.bitmovin.player.exoplayer.source.dash.chunk.DashChunkSourceFactory;
import com.bitmovin.player.dash.segment.OffsetAwareDashParser;
import com.bitmovin.player.exoplayer.source.dash.media.DashSourceFactory;
import com.bitmovin.player.exoplayer.source.dash.media.LoadStrategy;
import com.bitmovin.player.exoplayer.source.hls.FallbackHlsExtractorFactory;
import com.bitmovin.player.exoplayer.source.hls.HlsDataSourceAdapter;
import com.bitmovin.player.exoplayer.source.hls.media.HlsSourceFactory;
import com.bitmovin.player.hls.playlist.ErrorHandlingPlaylistTracker;
import com.bitmovin.player.exoplayer.subtitle.SubtitleSourceFactory;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.util.SystemInfo;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.DrmLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.b0;
import i.d.a.b.c2.n;
import i.d.a.b.c2.x;
import i.d.a.b.l0;
import i.d.a.b.s1.f0;
import i.d.a.b.s1.i0;
import i.d.a.b.s1.q;
import i.d.a.b.s1.w;
import i.d.a.b.y1.e0;
import i.d.a.b.y1.j0;
import i.d.a.b.y1.o0;
import i.d.a.b.y1.w0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;

/**
 * Builds the format-specific media source for a source item, with data sources, DRM and sideloaded
 * subtitles, and merges them into one source.
 */
public class MediaSourceFactory {
    private final Context context;
    private final ConfigService configService;
    private final DeficiencyService deficiencyService;
    private final LoadStrategy  dashTimeDelegate;
    private final DrmSessionManagerRegistry drmSessionManagerCache;
    private final EventEmitter eventEmitter;
    private final Handler mainHandler;


    public FallbackHlsExtractorFactory createHlsExtractorFactory(
            boolean useFiletypeExtractorFallback) {
        // The leading 4 is passed through unchanged to the extractor factory. Only the filetype
        // fallback flag comes from configuration.
        return new FallbackHlsExtractorFactory(4, useFiletypeExtractorFallback);
    }

    /**
     * Low-latency live gets zero presentation delay, no delay adjustment and a 100 ms default
     * window update. Otherwise the live edge offset applies, with a 5000 ms default. An explicit
     * non-negative tweak overrides either default.
     */
    private final DashMediaSource.Factory createDashMediaSourceFactory(
             DataSourceFactories factories,
             TrackAwareLoaderFactory dashLoaderFactory) {
        Integer updateIntervalMs;
        TweaksConfiguration tweaksConfig = getPlayerConfiguration().getTweaksConfiguration();
        LowLatencyConfiguration lowLatencyConfig = null;
        Number edgeUpdate = tweaksConfig != null ? tweaksConfig.getLocalDynamicDashWindowUpdateInterval() : null;
        // A missing or negative tweak value means the default interval below is used.
        if (edgeUpdate == null || edgeUpdate.doubleValue() < 0) {
            updateIntervalMs = null;
        } else {
            updateIntervalMs = SourceFactories.toMillis(edgeUpdate.doubleValue());
        }
        LiveConfiguration liveConfig = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfig != null) {
            lowLatencyConfig = liveConfig.getLowLatencyConfiguration();
        }
        if (lowLatencyConfig != null) {
            // Uses 6 where the regular path uses 2 for this chunk-source argument. The other
            // arguments are the same.
            DashSourceFactory builder = SourceFactories.createChunkSourceFactory(factories, new DashChunkSourceFactory(factories.getDefaultDataSourceFactory(), 0, false, 6, null));
            // Zero delay with override on, so any delay in the manifest is not used.
            builder.setLivePresentationDelayMs(0L, true);
            builder.setLiveDelayAdjustmentEnabled(false);
            builder.setLocalWindowUpdateIntervalMs(updateIntervalMs != null ? updateIntervalMs.intValue() : 100);
            builder.setTimeDelegate(this.dashTimeDelegate);
            DashMediaSource.Factory factory = builder.setManifestParser(new OffsetAwareDashParser())
                    .setCompositeSequenceableLoaderFactory(dashLoaderFactory);
            return factory;
        }
        DashSourceFactory dashBuilder = SourceFactories.createChunkSourceFactory(factories, new DashChunkSourceFactory(factories.getDefaultDataSourceFactory(), 0, false, 2, null));
        LiveConfiguration liveConfiguration2 = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration2 != null) {
            double liveOffset = liveConfiguration2.getLiveEdgeOffset();
            // A negative offset keeps the factory's own default presentation delay.
            if (liveOffset >= ((double) 0)) {
                dashBuilder.setLivePresentationDelayMs(CueConverter.secondsToMillis(liveOffset), true);
            }
        }
        dashBuilder.setLocalWindowUpdateIntervalMs(updateIntervalMs != null ? updateIntervalMs.intValue() : 5000);
        DashMediaSource.Factory factory = dashBuilder.setManifestParser(new OffsetAwareDashParser())
                .setCompositeSequenceableLoaderFactory(dashLoaderFactory);
        return factory;
    }

    private final o0.b createDashChunkSourceFactory(DataSourceFactories dataSourceFactories) {
        return new ProgressiveSourceFactory.Factory(dataSourceFactories.getDefaultDataSourceFactory());
    }

    /**
     * Sessions are shared through the registry when any configuration asks to keep them alive.
     * Otherwise a new manager is built, or none when there is no DRM configuration.
     */
    private final w getDrmSessionManager(SourceItem sourceItem) throws i0, JSONException {
        // DRM needs API 18 or higher. Below that, an i0 is thrown even when the item has no DRM
        // configuration.
        if (SystemInfo.getSdkVersion() < 18) {
            throw new i0(1);
        }
        List<DRMConfiguration> drmConfigurations = sourceItem.getDrmConfigurations();
        boolean keepSessionsAlive = false;
        for (DRMConfiguration configuration : drmConfigurations) {
            if (configuration.shouldKeepDrmSessionsAlive()) {
                keepSessionsAlive = true;
                break;
            }
        }
        w mediaDrmSessionManager;
        if (keepSessionsAlive) {
            // The registry key is one configuration of the list, chosen by the helper. Other
            // configurations of the item do not affect which cached manager is reused.
            DRMConfiguration drmConfiguration = kotlin.collections.CollectionsKt.first(sourceItem.getDrmConfigurations());
            mediaDrmSessionManager = this.drmSessionManagerCache.getDrmSessionManager(drmConfiguration);
            if (mediaDrmSessionManager == null) {
                // Wrapped before caching, so later items reuse the same tracked instance.
                TrackingDrmSessionManager trackingManager = new TrackingDrmSessionManager(createDrmSessionManager(sourceItem));
                mediaDrmSessionManager = trackingManager;
                this.drmSessionManagerCache.addDrmSessionManager(drmConfiguration, trackingManager);
            }
        } else if (sourceItem.getDrmConfigurations().size() > 0) {
            mediaDrmSessionManager = createDrmSessionManager(sourceItem);
        } else {
            mediaDrmSessionManager = w.c;
        }
        return mediaDrmSessionManager;
    }

    /**
     * Returns null when no MIME type is given and none can be guessed from the URL. The caller
     * reports that case and drops the track.
     */
    private final l0 createSubtitleFormat(SubtitleTrack track) {
        String mimeType = track.getMimeType();
        if (mimeType == null) {
            mimeType = CueConverter.guessMimeType(track.getUrl());
        }
        if (mimeType == null) {
            return null;
        }
        String id = track.getId();
        // A default track gets flag 1. All other tracks get 4.
        int selectionFlags = track.isDefault() ? 1 : 4;
        String language = track.getLanguage();
        l0.b formatBuilder = new l0.b();
        formatBuilder.a = id;
        formatBuilder.c = language;
        formatBuilder.d = selectionFlags;
        formatBuilder.k = mimeType;
        return formatBuilder.a();
    }

    /**
     * Only the first DRM configuration is used. Types other than ClearKey and Widevine throw.
     */
    private final q createDrmSessionManager(SourceItem sourceItem) throws i0, JSONException {
        if (SystemInfo.getSdkVersion() < 18) {
            throw new i0(1);
        }
        f0 drmCallback;
        DRMConfiguration drmConfiguration = sourceItem.getDrmConfigurations().get(0);
        if (drmConfiguration instanceof ClearKeyConfiguration) {
            drmCallback = new ClearKeyDrmCallback((ClearKeyConfiguration) drmConfiguration);
        } else if (drmConfiguration instanceof WidevineConfiguration) {
            drmCallback = DrmLicenseHelper.createLicenseDataSource(drmConfiguration, i.d.a.b.d2.f0.F(this.context, this.context.getString(R.string.app_name)), SourceFactories.createDownloadListener(this.eventEmitter), getPlayerConfiguration().getNetworkConfiguration());
        } else {
            throw new i0(1);
        }
        int[] clearContentTrackTypes = new int[0];
        UUID uuid = drmConfiguration.getUuid();
        MediaDrmProvider mediaDrmProvider = new MediaDrmProvider(this.deficiencyService, drmConfiguration);
        Objects.requireNonNull(uuid);
        TweaksConfiguration tweaksConfig = this.configService.getPlayerConfiguration().getTweaksConfiguration();
        // The tweak lets clear video (2) and audio (1) periods also run through a DRM session. The
        // check only accepts those two types.
        if (tweaksConfig != null && tweaksConfig.getUseDrmSessionForClearPeriods()) {
            // Use DRM sessions for clear video and audio content
            int[] trackTypes = {2, 1};
            for (int trackType : trackTypes) {
                i.d.a.b.b2.e.b(trackType == 2 || trackType == 1);
            }
            clearContentTrackTypes = trackTypes.clone();
        }
        // The session keep-alive passed here is 300000 ms, that is 5 minutes.
        q drmManager = new q(uuid, mediaDrmProvider, drmCallback, new HashMap<>(), true, clearContentTrackTypes, false, new x(), 300000L, null);
        if (!(sourceItem instanceof OfflineSourceItem)) {
            return drmManager;
        }
        OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;
        if (offlineSourceItem.getDrmId() == null) {
            return drmManager;
        }
        // Offline items with a stored DRM id have it set on the manager before it is returned, so
        // their saved licence data is used.
        drmManager.d(0, offlineSourceItem.getDrmId());
        return drmManager;
    }

    private final List<w0> createSubtitleMediaSources(SourceItem sourceItem, n.a dataSourceFactory) {
        Iterable<SubtitleTrack> subtitleTracks = sourceItem.getSubtitleTracks();
        List<w0> sources = new ArrayList<>();
        for (SubtitleTrack it : subtitleTracks) {
            w0 validMediaSource;
            // Non-text tracks and tracks with a null or empty URL are skipped silently. Only a
            // text track whose format cannot be built is reported.
            if (it.getType() != TrackType.TEXT || it.getUrl() == null || it.getUrl().length() == 0) {
                validMediaSource = null;
            } else {
                l0 subtitleFormat = createSubtitleFormat(it);
                if (subtitleFormat == null) {
                    this.deficiencyService.emitWarning(5002, new String[]{it.getUrl()});
                    validMediaSource = null;
                } else {
                    // The unset time (-9223372036854775807) is passed as the duration, so the
                    // length is not fixed here.
                    validMediaSource = new SubtitleSourceFactory(dataSourceFactory).createMediaSource(Uri.parse(it.getUrl()), subtitleFormat, -9223372036854775807L);
                }
            }
            if (validMediaSource != null) {
                sources.add(validMediaSource);
            }
        }
        return sources;
    }

    public MediaSourceFactory(Context context,
                              EventEmitter eventEmitter,
                              ConfigService configService,
                              DeficiencyService deficiencyService,
                              LoadStrategy bitmovinDashMediaSourceTimeDelegate,
                              DrmSessionManagerRegistry drmSessionManagerCache,
                              Handler mainHandler) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.dashTimeDelegate = bitmovinDashMediaSourceTimeDelegate;
        this.drmSessionManagerCache = drmSessionManagerCache;
        this.mainHandler = mainHandler;
    }

    private final HlsMediaSource.Factory createHlsMediaSourceFactory(DataSourceFactories factories, TrackAwareLoaderFactory loaderFactory) {
        HlsMediaSource.Factory hlsSourceBuilder = new HlsSourceFactory(new HlsDataSourceAdapter(factories.getDefaultDataSourceFactory()));
        TweaksConfiguration tweaksConfig = this.configService.getPlayerConfiguration().getTweaksConfiguration();
        // A missing tweaks configuration turns the filetype extractor fallback off.
        HlsMediaSource.Factory hlsFactory = hlsSourceBuilder.setExtractorFactory(createHlsExtractorFactory(tweaksConfig != null ? tweaksConfig.getUseFiletypeExtractorFallbackForHls() : false))
                .setCompositeSequenceableLoaderFactory(loaderFactory)
                .setPlaylistTrackerFactory(new i.d.a.b.y1.d1.w.j_2.a() {
                    @Override
                    public final i.d.a.b.y1.d1.w.j_2 createTracker(i.d.a.b.y1.d1.j_2 dataSourceFactory, b0 loadErrorHandlingPolicy, i.d.a.b.y1.d1.w.i_2 playlistParserFactory) {
                        n.a manifestDataSourceFactory = factories.getManifestDataSourceFactory();
                        i.d.a.b.y1.d1.f_2 manifestDataSource = new i.d.a.b.y1.d1.f_2(manifestDataSourceFactory);
                        n.a hlsVariantDataSourceFactory = factories.getHlsVariantDataSourceFactory();
                        // Non-null only for HLS items, which are the only ones routed here.
                        Objects.requireNonNull(hlsVariantDataSourceFactory);
                        return new ErrorHandlingPlaylistTracker(manifestDataSource, new i.d.a.b.y1.d1.f_2(hlsVariantDataSourceFactory), loadErrorHandlingPolicy, playlistParserFactory);
                    }
                });
        return hlsFactory;
    }

    private final SsMediaSource.Factory createSsMediaSourceFactory(DataSourceFactories factories, TrackAwareLoaderFactory loaderFactory) {
        SsMediaSource.Factory builder = SourceFactories.createDataSourceFactory(factories).setCompositeSequenceableLoaderFactory(loaderFactory);
        LiveConfiguration liveConfiguration = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration != null) {
            double liveOffset = liveConfiguration.getLiveEdgeOffset();
            if (liveOffset >= ((double) 0)) {
                builder.setLivePresentationDelayMs(CueConverter.secondsToMillis(liveOffset));
            }
        }
        return builder;
    }

    private final PlayerConfiguration getPlayerConfiguration() {
        return this.configService.getPlayerConfiguration();
    }

    public MeteredDataSourceFactory createHttpDataSourceFactory(HttpRequestType httpRequestType, a0.b customizableDataSourceFactory, MeteredDataSource.RequestCompletionListener metricCallback) {
        return new MeteredDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback);
    }

    /**
     * Builds three routed, metered factories: manifest requests, all other requests, and HLS
     * variant playlists (HLS items only, otherwise null). All share one HTTP factory with 8000 ms
     * timeouts.
     */
    public final DataSourceFactories createDataSourceFactories(SourceItem sourceItem, BandwidthEstimator bandwidthMeter) {
        RoutingDataSourceFactory hlsVariantDataSourceFactory;
        i.d.a.b.c2.k0.b cache;
        // Applied before any factory is built, so they all see the configured bandwidth settings.
        SourceFactories.applyPlayerConfiguration(bandwidthMeter, getPlayerConfiguration());
        String userAgent = i.d.a.b.d2.f0.F(this.context, this.context.getString(R.string.app_name));
        HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, false, true);
        PlayerConfiguration configuration = getPlayerConfiguration();
        PreprocessingDataSourceFactory manifestRequestFactory = new PreprocessingDataSourceFactory(SourceFactories.getRequestType(sourceItem), httpDataSourceFactory, configuration != null ? configuration.getNetworkConfiguration() : null);
        RoutingDataSourceFactory manifestDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(SourceFactories.getRequestType(sourceItem), manifestRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        PreprocessingDataSourceFactory unknownRequestFactory = new PreprocessingDataSourceFactory(HttpRequestType.UNKNOWN, httpDataSourceFactory, getPlayerConfiguration().getNetworkConfiguration());
        RoutingDataSourceFactory defaultDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(HttpRequestType.UNKNOWN, unknownRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        PreprocessingDataSourceFactory hlsVariantRequestFactory = new PreprocessingDataSourceFactory(HttpRequestType.MANIFEST_HLS_VARIANT, httpDataSourceFactory, getPlayerConfiguration().getNetworkConfiguration());
        if (sourceItem.getType() == MediaSourceType.HLS) {
            hlsVariantDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(HttpRequestType.MANIFEST_HLS_VARIANT, hlsVariantRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        } else {
            hlsVariantDataSourceFactory = null;
        }
        TweaksConfiguration tweaks = getPlayerConfiguration().getTweaksConfiguration();
        if (tweaks != null) {
            cache = tweaks.getExoPlayerCache();
        } else {
            cache = null;
        }
        DataSourceFactories factories = new DataSourceFactories(manifestDataSourceFactory, defaultDataSourceFactory, hlsVariantDataSourceFactory);
        // The cache is set up last, over the finished factory set. It may be null when no tweaks
        // are configured.
        SourceFactories.configureCache(factories, sourceItem, cache);
        return factories;
    }

    /**
     * A null type or an unsupported type throws IllegalArgumentException. DRM setup can throw i0
     * or JSONException before any source is built.
     */
    public e0 createMediaSource(SourceItem sourceItem, BandwidthEstimator bandwidthMeter, TrackAwareLoaderFactory compositeSequenceableLoaderFactory) throws i0, JSONException {
        DataSourceFactories factories = createDataSourceFactories(sourceItem, bandwidthMeter);
        MediaSourceType type = sourceItem.getType();
        if (type != null) {
            j0 builder;
            switch (type) {
                case DASH:
                    builder = createDashMediaSourceFactory(factories, compositeSequenceableLoaderFactory);
                    break;
                case HLS:
                    builder = createHlsMediaSourceFactory(factories, compositeSequenceableLoaderFactory);
                    break;
                case SMOOTH:
                    builder = createSsMediaSourceFactory(factories, compositeSequenceableLoaderFactory);
                    break;
                case PROGRESSIVE:
                    builder = createDashChunkSourceFactory(factories);
                    break;
                default:
                    throw new IllegalArgumentException("Media source type must not be null");
            }
            // The DRM manager must be set before createMediaSource, or the built source would not
            // use it.
            builder.setDrmSessionManager(getDrmSessionManager(sourceItem));
            e0 mediaSource = builder.createMediaSource(SourceFactories.createMediaSource(sourceItem));
            mediaSource.addDrmEventListener(this.mainHandler, new DrmErrorListener(this.deficiencyService));
            // Subtitle sources are merged after the main source. An empty subtitle list still goes
            // through the same merge call.
            return SourceFactories.concatenateMediaSources(mediaSource, createSubtitleMediaSources(sourceItem, factories.getDefaultDataSourceFactory()));
        }
        throw new IllegalArgumentException("Media source type must not be null");
    }
}
