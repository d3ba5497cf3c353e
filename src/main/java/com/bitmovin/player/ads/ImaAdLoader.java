/*
 * Loads ad tags for scheduled items through the IMA SDK. The constructor builds an AdsLoader with
 * player-specific SDK settings and registers a success listener and an error listener. loadAd
 * marks the item LOADING, emits a manifest-load event and sends a request whose context is the
 * item wrapped with its creation time. The IMA callbacks read that context back: on success the
 * AdsManager is initialised and attached and the item becomes LOADED with a VAST break or VMAP
 * config; on error the failure goes to the listener set via setListener.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.api.event.data.AdManifestLoadEvent;
import com.bitmovin.player.api.event.data.AdManifestLoadedEvent;
import com.bitmovin.player.config.advertising.AdsManagerAvailableCallback;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.advertising.BeforeInitializationCallback;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTagType;
import com.bitmovin.player.util.MediaTypes;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.Arrays;
import java.util.List;

public class ImaAdLoader implements AdLoader {
    private static final k.d.b logger = k.d.c.e(ImaAdLoader.class);
    private AdsLoader adsLoader;
    private EventEmitter eventEmitter;
    private ConfigService configService;
    private TimeService timeService;
    /**
     * Stays null until setListener is called; while it is null, load errors are dropped.
     */
    private AdLoadListener listener;
    /**
     * Passed with every request so that IMA can poll the content position from the shared time
     * service.
     */
    private ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            return ImaAdLoader.currentContentProgress(ImaAdLoader.this);
        }
    };
    /**
     * Both IMA listeners are kept in fields so that release can remove the very instances the
     * constructor added.
     */
    private AdsLoader.AdsLoadedListener adsLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            ImaAdLoader.handleAdsManagerLoaded(ImaAdLoader.this, adsManagerLoadedEvent);
        }
    };
    private AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            ImaAdLoader.handleAdError(ImaAdLoader.this, adErrorEvent);
        }
    };

    /**
     * Limits the ad media IMA may choose to the DASH, HLS, MP4, WebM and H263 container types and
     * the MP4 and MPEG audio types from MediaTypes.
     */
    private static AdsRenderingSettings createRenderingSettings() {
        List<String> mimeTypes = Arrays.asList(MediaTypes.Dash.getMimeType(), MediaTypes.Hls.getMimeType(), MediaTypes.ContainerTypes.Mp4.getMimeType(), MediaTypes.ContainerTypes.WebM.getMimeType(), MediaTypes.ContainerTypes.H263.getMimeType(), MediaTypes.AudioTypes.Mp4.getMimeType(), MediaTypes.AudioTypes.Mpeg.getMimeType());
        AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
        adsRenderingSettings.setMimeTypes(mimeTypes);
        return adsRenderingSettings;
    }

    private final ImaSdkSettings createImaSdkSettings() {
        ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        AdvertisingConfiguration advertising = this.configService.getPlayerConfiguration().getAdvertisingConfiguration();
        if (advertising != null) {
            BeforeInitializationCallback beforeInitialization = advertising.getBeforeInitialization();
            if (beforeInitialization != null) {
                // The app's callback runs before the player writes its own values, so it can
                // change other settings, but player type, version, auto-play and debug mode always
                // end up as set below.
                beforeInitialization.beforeInitialization(imaSdkSettings);
            }
        }
        imaSdkSettings.setPlayerType("bitmovin-player-android");
        imaSdkSettings.setPlayerVersion("2.67.0");
        imaSdkSettings.setAutoPlayAdBreaks(false);
        imaSdkSettings.setDebugMode(false);
        return imaSdkSettings;
    }

    /**
     * Does nothing without an emitter. Otherwise it gives the item a config with no tag type yet,
     * because VAST or VMAP is decided only after loading, and emits the load-start event.
     */
    private static void notifyAdManifestLoad(ScheduledAdItem scheduledAdItem, EventEmitter eventEmitter) {
        if (eventEmitter == null) {
            return;
        }
        scheduledAdItem.setAdConfiguration(new AdBreakConfig(scheduledAdItem, null));
        eventEmitter.emit(new AdManifestLoadEvent(scheduledAdItem.getAdConfiguration(), null));
    }

    /**
     * Shows the app each AdsManager before it is initialised. This is skipped when there is no
     * advertising config or no callback.
     */
    private final void notifyAdsManagerAvailable(AdsManager adsManager) {
        AdsManagerAvailableCallback adsManagerAvailableCallback;
        AdvertisingConfiguration advertising = this.configService.getPlayerConfiguration().getAdvertisingConfiguration();
        if (advertising == null || (adsManagerAvailableCallback = advertising.getAdsManagerAvailableCallback()) == null) {
            return;
        }
        adsManagerAvailableCallback.onAdsManagerAvailable(adsManager);
    }

    /**
     * Time-service values are multiplied by 1000 into the milliseconds that IMA expects: 12.5 of
     * 60 becomes 12500 of 60000. A stopped service or a zero duration reports
     * VIDEO_TIME_NOT_READY.
     */
    private static VideoProgressUpdate currentContentProgress(ImaAdLoader loader) {
        if (loader.timeService.isRunning() && loader.timeService.getDuration() != 0.0d) {
            return new VideoProgressUpdate((long) (loader.timeService.getCurrentTime() * 1000.0d), (long) (loader.timeService.getDuration() * 1000.0d));
        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    private static void handleAdsManagerLoaded(ImaAdLoader loader, AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The context is the TimedAdItem set in loadAd; a context of any other type would throw a
        // ClassCastException here.
        TimedAdItem timedAdItem = (TimedAdItem) adsManagerLoadedEvent.getUserRequestContext();
        ScheduledAdItem scheduledAdItem = timedAdItem.getScheduledAdItem();
        // Measured from when that TimedAdItem was created, just before the request, up to this
        // callback.
        long loadTimeMillis = System.currentTimeMillis() - timedAdItem.getCreatedAtMillis();
        AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
        // The app is notified before init, so its callback can act on the manager before the
        // rendering settings are applied.
        loader.notifyAdsManagerAvailable(adsManager);
        adsManager.init(createRenderingSettings());
        scheduledAdItem.setAdsManager(adsManager);
        // Without cue points the tag is a single VAST break, otherwise a VMAP schedule
        if (scheduledAdItem.hasNoAdCuePoints()) {
            double duration;
            // The duration is 0 when the time service is not running, so the VAST break is then
            // built without a content length.
            if (loader.timeService.isRunning()) {
                duration = loader.timeService.getDuration();
            } else {
                duration = 0.0d;
            }
            ScheduledAdBreak adBreak = new ScheduledAdBreak(scheduledAdItem, duration, AdTagType.VAST);
            scheduledAdItem.setAdConfiguration((AdConfiguration) adBreak);
            scheduledAdItem.setAdBreak(adBreak);
        } else {
            scheduledAdItem.setAdConfiguration(new AdBreakConfig(scheduledAdItem, AdTagType.VMAP));
        }
        // Emitted while the item is still LOADING; the state changes only after the event.
        loader.eventEmitter.emit(new AdManifestLoadedEvent(scheduledAdItem.getAdConfiguration(), scheduledAdItem.getAdBreak(), Long.valueOf(loadTimeMillis)));
        logger.g("loaded ad: " + scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getWaterfallIndex()].getTag());
        scheduledAdItem.setState(AdLoadState.LOADED);
    }

    private static void handleAdError(ImaAdLoader loader, AdErrorEvent event) {
        AdBreakConfig adBreakConfig;
        ScheduledAdItem scheduledAdItem = null;
        // An error can arrive without request context; the item and config are then passed on as
        // null.
        Object userRequestContext = event.getUserRequestContext();
        if (userRequestContext != null) {
            scheduledAdItem = ((TimedAdItem) event.getUserRequestContext()).getScheduledAdItem();
            // The tag type stays UNKNOWN because the response was never sorted into VAST or VMAP.
            adBreakConfig = new AdBreakConfig(scheduledAdItem, AdTagType.UNKNOWN);
        } else {
            adBreakConfig = null;
        }
        // Without a listener the error is dropped and the item's state is not touched here.
        if (loader.listener != null) {
            AdLoadListener adLoadListener = loader.listener;
            adLoadListener.onError(scheduledAdItem, event.getError().getErrorCodeNumber(), event.getError().getMessage(), adBreakConfig);
        }
    }

    public ImaAdLoader(Context context, EventEmitter eventEmitter, ConfigService configService, TimeService timeService, AdDisplayContainer adDisplayContainer) {
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        // createImaSdkSettings reads configService, so the fields above must be set before this
        // call.
        AdsLoader createAdsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, createImaSdkSettings(), adDisplayContainer);
        this.adsLoader = createAdsLoader;
        createAdsLoader.addAdErrorListener(this.adErrorListener);
        this.adsLoader.addAdsLoadedListener(this.adsLoadedListener);
    }

    @Override
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(ScheduledAdItem scheduledAdItem) {
        scheduledAdItem.setState(AdLoadState.LOADING);
        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        int waterfallIndex = scheduledAdItem.getWaterfallIndex();
        // Only the source at the current waterfall index is requested; WaterfallAdLoader moves the
        // index on after a failure.
        request.setAdTagUrl(scheduledAdItem.getAdItem().getSources()[waterfallIndex].getTag());
        // The wrapped item comes back in both IMA callbacks, which is how a response is matched to
        // its item and its load time measured.
        request.setUserRequestContext(new TimedAdItem(scheduledAdItem));
        request.setContentProgressProvider(this.contentProgressProvider);
        // The IMA VAST load timeout is in milliseconds, so this is 8 seconds.
        request.setVastLoadTimeout(8000.0f);
        notifyAdManifestLoad(scheduledAdItem, this.eventEmitter);
        this.adsLoader.requestAds(request);
        logger.g("Requested an ad: " + request.getAdTagUrl());
    }

    @Override
    public void release() {
        this.adsLoader.removeAdErrorListener(this.adErrorListener);
        this.adsLoader.removeAdsLoadedListener(this.adsLoadedListener);
    }
}
