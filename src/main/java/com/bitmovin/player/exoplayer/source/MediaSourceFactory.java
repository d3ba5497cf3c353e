/*
 * Turns a SourceItem into a playable ExoPlayer media source. It first builds the HTTP data source
 * factories for manifests, media data and HLS variant playlists. It then picks a DASH, HLS,
 * SmoothStreaming or progressive factory from the item's type and attaches a DRM session manager.
 * The resulting source is concatenated with one side-loaded source per usable subtitle track.
 * Player configuration is read from the ConfigService on each call, so tweak, live and network
 * settings take effect on the next media source built.
 */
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
import com.bitmovin.player.dash.source.HolderDashChunkSource;
import com.bitmovin.player.dash.segment.OffsetAwareDashParser;
import com.bitmovin.player.dash.source.ExtendedDashMediaSource;
import com.bitmovin.player.dash.source.ExtendedDashMediaSource.LoadStrategy;
import com.bitmovin.player.hls.source.CustomHlsMediaSource;
import com.bitmovin.player.hls.source.RequestTypeDataSourceFactory;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.bitmovin.player.hls.playlist.ErrorHandlingPlaylistTracker;
import com.bitmovin.player.exoplayer.SubtitleMediaSource;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.util.SdkVersion;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.DrmLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * Holds the collaborators that every media source built here shares. The DRM session manager
 * registry is the only state that outlives a single createMediaSource call.
 */
public class MediaSourceFactory {
    private final Context context;
    private final ConfigService configService;
    private final DeficiencyService deficiencyService;
    /**
     * Passed to the DASH factory only in low-latency mode, where it serves as the UTC timestamp
     * source.
     */
    private final LoadStrategy  dashTimeDelegate;
    /**
     * Caches kept-alive DRM session managers keyed by DRM configuration, so later items with the
     * same configuration reuse one manager.
     */
    private final DrmSessionManagerRegistry drmSessionManagerCache;
    private final EventEmitter eventEmitter;
    private final Handler mainHandler;


    /**
     * The first constructor argument is a fixed flags value. The boolean comes from the HLS
     * filetype-extractor-fallback tweak, which defaults to false when no tweaks are set.
     */
    public DefaultHlsExtractorFactory createHlsExtractorFactory(
            boolean useFiletypeExtractorFallback) {
        return new DefaultHlsExtractorFactory(4, useFiletypeExtractorFallback);
    }

    /**
     * Builds the DASH factory in one of two shapes. Low-latency live uses a zero presentation
     * delay and the injected time source. Every other case takes the presentation delay from the
     * live edge offset. Both shapes share the offset-aware manifest parser and the caller's
     * composite loader factory, which lets the caller reach the per-track loader later.
     */
    private final DashMediaSource.Factory createDashMediaSourceFactory(
             DataSourceFactoryHolder factories,
             TrackAwareLoaderFactory dashLoaderFactory) {
        Integer updateIntervalMs;
        TweaksConfiguration tweaksConfig = getPlayerConfiguration().getTweaksConfiguration();
        LowLatencyConfiguration lowLatencyConfig = null;
        Number edgeUpdate = tweaksConfig != null ? tweaksConfig.getLocalDynamicDashWindowUpdateInterval() : null;
        // A missing or negative tweak leaves the interval null, and each branch below then
        // substitutes its own default. Example: -1 gives null, which becomes 5000 outside
        // low-latency mode and 100 inside it.
        if (edgeUpdate == null || edgeUpdate.doubleValue() < 0) {
            updateIntervalMs = null;
        } else {
            updateIntervalMs = SourceFactories.toMilliseconds(edgeUpdate.doubleValue());
        }
        LiveConfiguration liveConfig = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfig != null) {
            lowLatencyConfig = liveConfig.getLowLatencyConfiguration();
        }
        // A low-latency configuration under the live configuration takes precedence. The live edge
        // offset is not read in this branch.
        if (lowLatencyConfig != null) {
            ExtendedDashMediaSource.MediaSourceFactory builder = SourceFactories.createChunkSourceFactory(factories, new HolderDashChunkSource.Factory(factories.getDataDataSourceFactory(), 0, false, 6, null));
            // Low-latency mode pins the live presentation delay to zero and turns off
            // start-position adjustment.
            builder.setLivePresentationDelayMs(0L, true);
            builder.setAdjustStartPosition(false);
            builder.setNotifyIntervalMs(updateIntervalMs != null ? updateIntervalMs.intValue() : 100);
            builder.setUtcTimestampSource(this.dashTimeDelegate);
            DashMediaSource.Factory factory = builder.setManifestParser(new OffsetAwareDashParser())
                    .setCompositeSequenceableLoaderFactory(dashLoaderFactory);
            return factory;
        }
        // Apart from the low-latency branch, the chunk source factory differs only in its fourth
        // argument.
        ExtendedDashMediaSource.MediaSourceFactory dashBuilder = SourceFactories.createChunkSourceFactory(factories, new HolderDashChunkSource.Factory(factories.getDataDataSourceFactory(), 0, false, 2, null));
        LiveConfiguration liveConfiguration2 = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration2 != null) {
            double liveOffset = liveConfiguration2.getLiveEdgeOffset();
            // A negative live edge offset leaves the factory's own presentation delay in place.
            // The value is given in seconds and converted before use.
            if (liveOffset >= ((double) 0)) {
                dashBuilder.setLivePresentationDelayMs(CueConverter.secondsToMillis(liveOffset), true);
            }
        }
        dashBuilder.setNotifyIntervalMs(updateIntervalMs != null ? updateIntervalMs.intValue() : 5000);
        DashMediaSource.Factory factory = dashBuilder.setManifestParser(new OffsetAwareDashParser())
                .setCompositeSequenceableLoaderFactory(dashLoaderFactory);
        return factory;
    }

    /**
     * Despite its name, this returns a progressive media source factory backed by the plain data
     * factory. It is used for PROGRESSIVE items, which get no composite loader factory.
     */
    private final ProgressiveMediaSource.Factory createDashChunkSourceFactory(DataSourceFactoryHolder dataSourceFactories) {
        return new BitmovinProgressiveMediaSource.Factory(dataSourceFactories.getDataDataSourceFactory());
    }

    /**
     * Chooses among three managers. A cached tracking manager is used when any DRM configuration
     * asks to keep sessions alive. A fresh manager is built when configurations exist without that
     * flag. The no-op DUMMY manager is used when the item has no DRM at all.
     */
    private final DrmSessionManager getDrmSessionManager(SourceItem sourceItem) throws UnsupportedDrmException, JSONException {
        // DRM needs API 18 or higher. Below that, an UnsupportedDrmException is thrown when the item has a DRM
        // configuration.
        if (SdkVersion.getApiLevel() < 18 && !sourceItem.getDrmConfigurations().isEmpty()) {
            throw new UnsupportedDrmException(1);
        }
        List<DRMConfiguration> drmConfigurations = sourceItem.getDrmConfigurations();
        // A single configuration with the keep-alive flag is enough to switch the whole item to
        // the cached path.
        boolean keepSessionsAlive = false;
        for (DRMConfiguration configuration : drmConfigurations) {
            if (configuration.shouldKeepDrmSessionsAlive()) {
                keepSessionsAlive = true;
                break;
            }
        }
        DrmSessionManager mediaDrmSessionManager;
        // The cache key is always the first DRM configuration, whichever one set the flag.
        if (keepSessionsAlive) {
            DRMConfiguration drmConfiguration = kotlin.collections.CollectionsKt.first(sourceItem.getDrmConfigurations());
            mediaDrmSessionManager = this.drmSessionManagerCache.getDrmSessionManager(drmConfiguration);
            // On a cache miss, a new manager is wrapped in a TrackingDrmSessionManager and stored
            // under that key, so the next item with an equal configuration reuses it.
            if (mediaDrmSessionManager == null) {
                TrackingDrmSessionManager trackingManager = new TrackingDrmSessionManager(createDrmSessionManager(sourceItem));
                mediaDrmSessionManager = trackingManager;
                this.drmSessionManagerCache.addDrmSessionManager(drmConfiguration, trackingManager);
            }
        } else if (sourceItem.getDrmConfigurations().size() > 0) {
            mediaDrmSessionManager = createDrmSessionManager(sourceItem);
        } else {
            // Without DRM configurations, clear content plays through the library's no-op manager.
            mediaDrmSessionManager = DrmSessionManager.DUMMY;
        }
        return mediaDrmSessionManager;
    }

    /**
     * Builds the sample format for a side-loaded subtitle from the track's id, language, default
     * flag and MIME type. It returns null when no MIME type can be found, and the caller treats
     * that as unsupported.
     */
    private final Format createSubtitleFormat(SubtitleTrack track) {
        String mimeType = track.getMimeType();
        // An explicit MIME type wins. Otherwise it is derived from the subtitle URL.
        if (mimeType == null) {
            mimeType = CueConverter.getSubtitleMimeType(track.getUrl());
        }
        if (mimeType == null) {
            return null;
        }
        String id = track.getId();
        // Default tracks get selection flag 1 and all others get 4.
        int selectionFlags = track.isDefault() ? 1 : 4;
        String language = track.getLanguage();
        Format.Builder formatBuilder = new Format.Builder();
        formatBuilder.id = id;
        formatBuilder.language = language;
        formatBuilder.selectionFlags = selectionFlags;
        formatBuilder.sampleMimeType = mimeType;
        return formatBuilder.build();
    }

    /**
     * Builds a DefaultDrmSessionManager from the first DRM configuration only. ClearKey and
     * Widevine each get their own license callback, and any other scheme throws
     * UnsupportedDrmException. Offline items that carry a stored DRM id have that id passed to
     * setMode before the manager is returned.
     */
    private final DefaultDrmSessionManager createDrmSessionManager(SourceItem sourceItem) throws UnsupportedDrmException, JSONException {
        if (SdkVersion.getApiLevel() < 18) {
            throw new UnsupportedDrmException(1);
        }
        MediaDrmCallback drmCallback;
        // Callers reach this only with a non-empty configuration list, so get(0) does not fail
        // here.
        DRMConfiguration drmConfiguration = sourceItem.getDrmConfigurations().get(0);
        if (drmConfiguration instanceof ClearKeyConfiguration) {
            drmCallback = new ClearKeyDrmCallback((ClearKeyConfiguration) drmConfiguration);
        } else if (drmConfiguration instanceof WidevineConfiguration) {
            // Widevine license requests use the same user agent and download listener as media
            // requests and follow the player's network configuration.
            drmCallback = DrmLicenseHelper.createLicenseDataSource(drmConfiguration, Util.getUserAgent(this.context, this.context.getString(R.string.app_name)), SourceFactories.createDownloadListener(this.eventEmitter), getPlayerConfiguration().getNetworkConfiguration());
        } else {
            throw new UnsupportedDrmException(1);
        }
        // By default no clear track types are listed, so clear content is played without a DRM
        // session.
        int[] clearContentTrackTypes = new int[0];
        UUID uuid = drmConfiguration.getUuid();
        MediaDrmProvider mediaDrmProvider = new MediaDrmProvider(this.deficiencyService, drmConfiguration);
        Objects.requireNonNull(uuid);
        TweaksConfiguration tweaksConfig = this.configService.getPlayerConfiguration().getTweaksConfiguration();
        // This tweak lists track types 2 and 1 (video and audio) so the manager also opens
        // sessions for clear periods of those types.
        if (tweaksConfig != null && tweaksConfig.getUseDrmSessionForClearPeriods()) {
            // Use DRM sessions for clear video and audio content
            int[] trackTypes = {2, 1};
            for (int trackType : trackTypes) {
                // Every listed type must be video or audio, otherwise checkArgument throws
                // IllegalArgumentException.
                Assertions.checkArgument(trackType == 2 || trackType == 1);
            }
            clearContentTrackTypes = trackTypes.clone();
        }
        // Each manager gets its own empty map of key request parameters and a default load error
        // policy.
        DefaultDrmSessionManager drmManager = new DefaultDrmSessionManager(uuid, mediaDrmProvider, drmCallback, new HashMap<>(), true, clearContentTrackTypes, false, new DefaultLoadErrorHandlingPolicy(), 300000L, null);
        // Streamed items and offline items without a stored DRM id keep the manager's default
        // mode.
        if (!(sourceItem instanceof OfflineSourceItem)) {
            return drmManager;
        }
        OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;
        if (offlineSourceItem.getDrmId() == null) {
            return drmManager;
        }
        drmManager.setMode(0, offlineSourceItem.getDrmId());
        return drmManager;
    }

    /**
     * Builds one single-sample source per usable subtitle track, in the item's track order. Tracks
     * are dropped silently when they are not TEXT or have a null or empty URL. When no MIME type
     * can be found, the track is dropped and a deficiency warning is raised.
     */
    private final List<SingleSampleMediaSource> createSubtitleMediaSources(SourceItem sourceItem, DataSource.Factory dataSourceFactory) {
        Iterable<SubtitleTrack> subtitleTracks = sourceItem.getSubtitleTracks();
        List<SingleSampleMediaSource> sources = new ArrayList<>();
        for (SubtitleTrack it : subtitleTracks) {
            SingleSampleMediaSource validMediaSource;
            if (it.getType() != TrackType.TEXT || it.getUrl() == null || it.getUrl().length() == 0) {
                validMediaSource = null;
            } else {
                Format subtitleFormat = createSubtitleFormat(it);
                if (subtitleFormat == null) {
                    // The warning carries the subtitle URL so the skipped track can be identified.
                    this.deficiencyService.emitWarning(5002, new String[]{it.getUrl()});
                    validMediaSource = null;
                } else {
                    // The duration is passed as the unset time, so the subtitle source does not
                    // fix its own length.
                    validMediaSource = new SubtitleMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(it.getUrl()), subtitleFormat, -9223372036854775807L);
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

    /**
     * Builds the HLS factory with request-type-aware data sources and the caller's composite
     * loader factory. Playlists are loaded by a custom tracker that reads the master playlist
     * through the manifest factory and media playlists through the variant factory.
     */
    private final HlsMediaSource.Factory createHlsMediaSourceFactory(DataSourceFactoryHolder factories, TrackAwareLoaderFactory loaderFactory) {
        HlsMediaSource.Factory hlsSourceBuilder = new CustomHlsMediaSource.CustomHlsMediaSourceFactory(new RequestTypeDataSourceFactory(factories.getDataDataSourceFactory()));
        TweaksConfiguration tweaksConfig = this.configService.getPlayerConfiguration().getTweaksConfiguration();
        // With no tweaks configured, the extractor fallback stays off.
        HlsMediaSource.Factory hlsFactory = hlsSourceBuilder.setExtractorFactory(createHlsExtractorFactory(tweaksConfig != null ? tweaksConfig.getUseFiletypeExtractorFallbackForHls() : false))
                .setCompositeSequenceableLoaderFactory(loaderFactory)
                .setPlaylistTrackerFactory(new HlsPlaylistTracker.Factory() {
                    @Override
                    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
                        DataSource.Factory manifestDataSourceFactory = factories.getManifestDataSourceFactory();
                        DefaultHlsDataSourceFactory manifestDataSource = new DefaultHlsDataSourceFactory(manifestDataSourceFactory);
                        DataSource.Factory hlsVariantDataSourceFactory = factories.getVariantDataSourceFactory();
                        // The holder only has a variant factory for HLS items, and this path only
                        // runs for HLS, so a non-HLS holder would throw here.
                        Objects.requireNonNull(hlsVariantDataSourceFactory);
                        return new ErrorHandlingPlaylistTracker(manifestDataSource, new DefaultHlsDataSourceFactory(hlsVariantDataSourceFactory), loadErrorHandlingPolicy, playlistParserFactory);
                    }
                });
        return hlsFactory;
    }

    /**
     * SmoothStreaming uses the holder's factories and the caller's composite loader factory. The
     * live edge offset sets the presentation delay here exactly as in the non-low-latency DASH
     * branch.
     */
    private final SsMediaSource.Factory createSsMediaSourceFactory(DataSourceFactoryHolder factories, TrackAwareLoaderFactory loaderFactory) {
        SsMediaSource.Factory builder = SourceFactories.createDataSourceFactory(factories).setCompositeSequenceableLoaderFactory(loaderFactory);
        LiveConfiguration liveConfiguration = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration != null) {
            double liveOffset = liveConfiguration.getLiveEdgeOffset();
            // A negative offset leaves the factory's default delay in place.
            if (liveOffset >= ((double) 0)) {
                builder.setLivePresentationDelayMs(CueConverter.secondsToMillis(liveOffset));
            }
        }
        return builder;
    }

    private final PlayerConfiguration getPlayerConfiguration() {
        return this.configService.getPlayerConfiguration();
    }

    /**
     * Wraps an HTTP factory so that each request is tagged with the given request type and its
     * completion is reported to the metric callback.
     */
    public MeteredDataSourceFactory createHttpDataSourceFactory(HttpRequestType httpRequestType, HttpDataSource.Factory customizableDataSourceFactory, MeteredDataSource.RequestCompletionListener metricCallback) {
        return new MeteredDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback);
    }

    /**
     * Builds three routing factories on one shared HTTP factory. The manifest factory is tagged
     * with the item's own request type. The default factory is tagged UNKNOWN and carries segments
     * and subtitles. The variant factory is tagged for HLS variant playlists and is created only
     * for HLS items, so it stays null for all other types. The optional player cache is then
     * applied to the holder.
     */
    public final DataSourceFactoryHolder createDataSourceFactoryHolder(SourceItem sourceItem, BandwidthEstimator bandwidthMeter) {
        RoutingDataSourceFactory hlsVariantDataSourceFactory;
        Cache cache;
        // The bandwidth meter is configured before any factory that reports to it is built.
        SourceFactories.applyPlayerConfiguration(bandwidthMeter, getPlayerConfiguration());
        String userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name));
        // All three request paths share this one HTTP factory and its bandwidth meter.
        HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, false, true);
        PlayerConfiguration configuration = getPlayerConfiguration();
        // Each request path gets its own preprocessing layer so that requests carry their own
        // request type through the network configuration.
        PreprocessingDataSourceFactory manifestRequestFactory = new PreprocessingDataSourceFactory(SourceFactories.getRequestType(sourceItem), httpDataSourceFactory, configuration != null ? configuration.getNetworkConfiguration() : null);
        // Each routing factory wraps a metered HTTP factory that reports finished downloads
        // through the event emitter.
        RoutingDataSourceFactory manifestDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(SourceFactories.getRequestType(sourceItem), manifestRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        PreprocessingDataSourceFactory unknownRequestFactory = new PreprocessingDataSourceFactory(HttpRequestType.UNKNOWN, httpDataSourceFactory, getPlayerConfiguration().getNetworkConfiguration());
        RoutingDataSourceFactory defaultDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(HttpRequestType.UNKNOWN, unknownRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        PreprocessingDataSourceFactory hlsVariantRequestFactory = new PreprocessingDataSourceFactory(HttpRequestType.MANIFEST_HLS_VARIANT, httpDataSourceFactory, getPlayerConfiguration().getNetworkConfiguration());
        if (sourceItem.getType() == MediaSourceType.HLS) {
            hlsVariantDataSourceFactory = new RoutingDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(HttpRequestType.MANIFEST_HLS_VARIANT, hlsVariantRequestFactory, SourceFactories.createDownloadListener(this.eventEmitter)));
        } else {
            hlsVariantDataSourceFactory = null;
        }
        // With no tweaks configured, no cache is passed on.
        TweaksConfiguration tweaks = getPlayerConfiguration().getTweaksConfiguration();
        if (tweaks != null) {
            cache = tweaks.getExoPlayerCache();
        } else {
            cache = null;
        }
        DataSourceFactoryHolder factories = new DataSourceFactoryHolder(manifestDataSourceFactory, defaultDataSourceFactory, hlsVariantDataSourceFactory);
        // The cache is applied after the holder is built, so it works on the factories the holder
        // already holds.
        SourceFactories.applyCacheSource(factories, sourceItem, cache);
        return factories;
    }

    /**
     * Builds the full source for one item: data factories, a type-specific factory, the DRM
     * manager, a DRM error listener and then the subtitle sources. A null or unknown type throws
     * IllegalArgumentException. DRM setup can throw UnsupportedDrmException or JSONException, and
     * both propagate to the caller.
     */
    public BaseMediaSource createMediaSource(SourceItem sourceItem, BandwidthEstimator bandwidthMeter, TrackAwareLoaderFactory compositeSequenceableLoaderFactory) throws UnsupportedDrmException, JSONException {
        DataSourceFactoryHolder factories = createDataSourceFactoryHolder(sourceItem, bandwidthMeter);
        MediaSourceType type = sourceItem.getType();
        if (type != null) {
            com.google.android.exoplayer2.source.MediaSourceFactory builder;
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
            // The DRM manager must be set on the factory before createMediaSource, because the
            // library hands it to the source at creation time.
            builder.setDrmSessionManager(getDrmSessionManager(sourceItem));
            BaseMediaSource mediaSource = builder.createMediaSource(SourceFactories.createMediaSource(sourceItem));
            // DRM errors are delivered on the main handler and forwarded to the deficiency
            // service.
            mediaSource.addDrmEventListener(this.mainHandler, new DrmErrorListener(this.deficiencyService));
            // Subtitle sources use the default data factory rather than the manifest factory.
            return SourceFactories.concatenateMediaSources(mediaSource, createSubtitleMediaSources(sourceItem, factories.getDataDataSourceFactory()));
        }
        throw new IllegalArgumentException("Media source type must not be null");
    }
}
