/*
 * Coordinates ad playback for a player. start subscribes to source-load, source-unload, ad-break
 * and playback-finished events on the shared EventEmitter, and stop unsubscribes and tears
 * everything down. When a source loads and the advertising configuration has a non-empty schedule,
 * initializeAds builds the ad objects on demand: a dedicated AdCallbackPlayer, its view handler,
 * an optional IMA AdDisplayContainer, a WaterfallAdLoader over progressive and IMA loaders, an
 * AdPlayerGroup over the matching ad players, and a ScheduledAdsManager that receives every
 * scheduled item. The player field doubles as the initialization flag, and releaseAds clears it so
 * a later source load builds everything again. The AdService methods forward to the ad player or
 * AdCallbackPlayer, and return 0 or false while nothing has been built.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.bitmovin.player.AdCallbackPlayer;
import com.bitmovin.player.ImaAdPlayer;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.advertising.CompanionAdContainer;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.util.DependencyCreator;
import com.bitmovin.player.util.DependencyCreatorProvider;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * This class manages the IMA and progressive ad lifecycle. It acts as a facade for the ad player
 * (providing AdService).
 */
public final class AdManager extends BaseLifecycle implements AdService {
    private final Context context;
    private final EventEmitter eventEmitter;
    private final ConfigService configService;
    private final TimeService timeService;
    private final PlaybackService playbackService;
    private final AdEventListener adPlaybackEventSender;
    /**
     * Held even before initialization, so initializeAds can attach the ad view and the display
     * container to it; replaced only through setAdViewGroup.
     */
    private ViewGroup adViewGroup;
    /**
     * Non-null only between initializeAds and releaseAds; isInitialized and every player getter
     * depend on this field.
     */
    private AdCallbackPlayer player;
    private AdLoader adLoader;
    private AdPlaybackLifecycle adScheduler;
    private AdPlayer adPlayer;
    /**
     * Set by the source load and unload events; scheduleAd drops items while it is false.
     */
    private boolean sourceLoaded;
    private AdVideoSurface adViewHandler;
    /**
     * Null when the IMA factory is unavailable. createAdLoaders reads this field, so it must be
     * assigned before the loaders are built.
     */
    private AdDisplayContainer adDisplayContainer;
    private final DependencyCreator playerUtils = DependencyCreatorProvider.get();

    /**
     * Turns loader failures into AdErrorEvent emissions; the scheduled item is optional, so a
     * failure without one emits a null ad item.
     */
    private final AdLoadListener adErrorListener = new AdLoadListener() {
        @Override
        public void onError(@Nullable ScheduledAdItem adItem, int errorCode, @Nullable String description, @NotNull AdConfiguration adConfiguration) {
            eventEmitter.emit(new AdErrorEvent(adItem != null ? adItem.getAdItem() : null, errorCode, description, adConfiguration));
        }
    };

    // The same listener instances are used for subscribing and unsubscribing
    private final kotlin.jvm.functions.Function1 sourceLoadListener = event -> {
        onSourceLoad((SourceLoadEvent) event);
        return kotlin.Unit.INSTANCE;
    };

    private final kotlin.jvm.functions.Function1 sourceUnloadedListener = event -> {
        onSourceUnloaded((SourceUnloadedEvent) event);
        return kotlin.Unit.INSTANCE;
    };

    private final kotlin.jvm.functions.Function1 adBreakStartedListener = event -> {
        onAdBreakStarted((AdBreakStartedEvent) event);
        return kotlin.Unit.INSTANCE;
    };

    private final kotlin.jvm.functions.Function1 adBreakFinishedListener = event -> {
        onAdBreakFinished((AdBreakFinishedEvent) event);
        return kotlin.Unit.INSTANCE;
    };

    private final kotlin.jvm.functions.Function1 playbackFinishedListener = event -> {
        onPlaybackFinished((PlaybackFinishedEvent) event);
        return kotlin.Unit.INSTANCE;
    };

    /**
     * Builds one ad player per source type, both wrapping the same AdCallbackPlayer; only the
     * progressive controller gets a handler from the dependency creator.
     */
    private Map<AdSourceType, AdPlayer> createAdPlayers(final AdCallbackPlayer player) {
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair<AdSourceType, AdPlayer>(AdSourceType.PROGRESSIVE, AdControllerFactory.createAdControllerWithHandler(player, this.eventEmitter, this.timeService, this.playbackService, playerUtils.createHandler())), new kotlin.Pair<AdSourceType, AdPlayer>(AdSourceType.IMA, AdControllerFactory.createAdController(player, this.eventEmitter, this.timeService, this.playbackService))});
    }

    /**
     * Progressive items go to a plain scheduler loader, and IMA items to a loader bound to the
     * current adDisplayContainer, so this must run after the container is created in
     * initializeAds.
     */
    private Map<AdSourceType, AdLoader> createAdLoaders() {
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair<AdSourceType, AdLoader>(AdSourceType.PROGRESSIVE, AdLoaderFactoryKt.createAdScheduler()), new kotlin.Pair<AdSourceType, AdLoader>(AdSourceType.IMA, AdLoaderFactoryKt.createAdLoader(this.context, this.eventEmitter, configService, this.timeService, this.adDisplayContainer))});
    }

    /**
     * Only stores the dependencies; nothing subscribes or allocates until start.
     */
    public AdManager(@NotNull Context context,
                     @NotNull EventEmitter eventEmitter,
                     @NotNull ConfigService configService,
                     @NotNull TimeService timeService,
                     @NotNull PlaybackService playbackService,
                     @NotNull AdEventListener adPlaybackEventSender) {
        super();

        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.adPlaybackEventSender = adPlaybackEventSender;
    }

    @Override
    public void start() {
        super.start();

        // Registers the stored listener fields rather than new lambdas, so that stop can pass the
        // same references to off.
        this.eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SourceLoadEvent.class), this.sourceLoadListener);
        this.eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SourceUnloadedEvent.class), this.sourceUnloadedListener);
        this.eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AdBreakStartedEvent.class), this.adBreakStartedListener);
        this.eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AdBreakFinishedEvent.class), this.adBreakFinishedListener);
        this.eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlaybackFinishedEvent.class), this.playbackFinishedListener);
    }

    @Override
    public void stop() {
        // Listeners go first, and releaseAds runs before super.stop, because releaseAds acts only
        // while isInitialized, which requires isRunning.
        this.eventEmitter.off(this.sourceLoadListener);
        this.eventEmitter.off(this.sourceUnloadedListener);
        this.eventEmitter.off(this.adBreakStartedListener);
        this.eventEmitter.off(this.adBreakFinishedListener);
        this.eventEmitter.off(this.playbackFinishedListener);

        this.releaseAds();

        super.stop();
    }

    private void onSourceLoad(@NotNull SourceLoadEvent event) {
        // Events that arrive while the lifecycle is not running are ignored; every handler below
        // uses the same guard.
        if (!this.isRunning()) return;

        this.sourceLoaded = true;
        // Ads are built only when the schedule has items, so a source without a schedule leaves
        // the manager uninitialized.
        this.scheduleAdItems();
    }

    private void onSourceUnloaded(@NotNull SourceUnloadedEvent event) {
        if (!this.isRunning()) return;

        this.sourceLoaded = false;
        // Drops all the ad objects; the next source load builds them again through
        // scheduleAdItems.
        this.releaseAds();
    }

    private void onAdBreakStarted(@NotNull AdBreakStartedEvent event) {
        if (!this.isRunning()) return;

        // Adds the filter singleton, whose function returns false for the PlayEvent, PlayingEvent,
        // PausedEvent and TimeChangedEvent classes and true for every other event class.
        this.eventEmitter.addEventFilter(PlaybackEventFilterTwo.INSTANCE);
    }

    private void onAdBreakFinished(@NotNull AdBreakFinishedEvent event) {
        if (!this.isRunning()) return;

        if (this.player != null) {
            // Unloads the ad player when the break ends; the player itself stays, so the manager
            // remains initialized for later breaks.
            this.player.unload();
        }
        this.eventEmitter.removeEventFilter(PlaybackEventFilterOne.INSTANCE);
    }

    private void onPlaybackFinished(@NotNull PlaybackFinishedEvent event) {
        if (!this.isRunning()) return;

        // Only notifies the ad player; teardown is still left to releaseAds.
        if (this.player != null) this.player.notifyAdsReleased();
    }

    private void initializeAds() {
        // Repeated scheduling while running reuses the objects that already exist instead of
        // building them twice.
        if (this.isInitialized()) return;

        List<CompanionAdContainer> companionAdContainers;

        // Companion containers are optional; with no advertising configuration they stay null and
        // no companion slots are set.
        final AdvertisingConfiguration advertisingConfiguration = configService.getPlayerConfiguration().getAdvertisingConfiguration();
        if (advertisingConfiguration != null) {
            companionAdContainers = advertisingConfiguration.getCompanionAdContainers();
        } else {
            companionAdContainers = null;
        }

        // Kept in a local until the end, so the field, and with it isInitialized, becomes true
        // only after every dependent object is built.
        final AdCallbackPlayer player = playerUtils.createAdPlayer(this.context);

        this.adViewHandler = playerUtils.createAdViewHandler(
                this.context,
                player,
                this.adViewGroup
        );

        // The factory may be null, in which case there is no display container and the IMA loader
        // receives null.
        final ImaSdkFactory imaSdkFactory = ImaUtils.getImaSdkFactory();
        this.adDisplayContainer = imaSdkFactory == null ? null : imaSdkFactory.createAdDisplayContainer();

        if (this.adDisplayContainer != null) {
            if (this.adViewGroup != null) {
                // Without a view group the container gets none here; setAdViewGroup attaches one
                // later.
                this.adDisplayContainer.setAdContainer(this.adViewGroup);
            }
            if (companionAdContainers != null) {
                this.adDisplayContainer.setCompanionSlots(ImaUtils.createCompanionSlots(companionAdContainers));
            }
            // IMA drives the same AdCallbackPlayer through the ImaAdPlayer wrapper, so IMA and
            // progressive ads share one player.
            this.adDisplayContainer.setPlayer(new ImaAdPlayer(player));
        }

        // Wraps both per-type loaders; the errors it reports reach adErrorListener.
        WaterfallAdLoader adLoader = new WaterfallAdLoader(this.createAdLoaders());
        adLoader.setListener(this.adErrorListener);

        this.adLoader = adLoader;
        this.adPlayer = new AdPlayerGroup(this.createAdPlayers(player));
        // The scheduler receives the loader and the player group, and every scheduled item passes
        // through it.
        this.adScheduler = new ScheduledAdsManager(this.eventEmitter, this.timeService, this.playbackService, this.adLoader, this.adPlayer);

        // Ad callbacks from the player are forwarded to the injected event listener.
        player.addAdCallback(this.adPlaybackEventSender);

        this.player = player;
    }

    private boolean isInitialized() {
        // Both conditions are needed: a non-null player alone does not count once the lifecycle
        // has stopped.
        return this.isRunning() && this.player != null;
    }

    private void releaseAds() {
        // Does nothing when no ad objects exist, so both the unload handler and stop may call it.
        if (!this.isInitialized()) return;

        this.adLoader.release();
        this.adScheduler.release();
        this.adPlayer.release();
        if (this.adDisplayContainer != null) {
            this.adDisplayContainer.destroy();
        }
        this.adDisplayContainer = null;
        if (this.player != null) {
            this.player.destroy();
        }
        // Clearing the player makes isInitialized false, which lets initializeAds run again on the
        // next schedule.
        this.player = null;

        // Moves the ad view away from the current ad view group, leaving the target at its default
        this.adViewHandler.moveTo(this.adViewGroup, null);
        // The handler is not reused after dispose; initializeAds creates a new one.
        this.adViewHandler.dispose();
    }

    private void scheduleAdItems() {
        final AdvertisingConfiguration advertisingConfiguration = configService.getPlayerConfiguration().getAdvertisingConfiguration();
        // A missing configuration or schedule ends here without initializing ads.
        if (advertisingConfiguration == null) return;

        AdItem[] adItems = advertisingConfiguration.getSchedule();
        if (adItems == null) return;

        // AdItems are optional. If none have been defined, we can just stop here.
        if (adItems.length == 0)
            adItems = null;
        // An empty array is turned into null and then returns, so a zero-length schedule behaves
        // like no schedule; for example, getSchedule returning new AdItem[0] never reaches
        // initializeAds.
        if (adItems == null) {
            return;
        }

        // Must run before scheduling, because adScheduler is null until the first initialization.
        this.initializeAds();

        // All items are wrapped first and then handed to the scheduler in array order, so for a
        // schedule of [pre-roll, mid-roll] the pre-roll is scheduled first.
        final ArrayList<ScheduledAdItem> scheduledAdItems = new ArrayList<>(adItems.length);
        for (final AdItem adItem : adItems) {
            final ScheduledAdItem scheduledAdItem = new ScheduledAdItem(adItem);
            scheduledAdItems.add(scheduledAdItem);
        }

        for (final ScheduledAdItem scheduledAdItem : scheduledAdItems) {
            this.adScheduler.scheduleAd(scheduledAdItem);
        }
    }

    // Ad API

    @Override
    public void skipAd() {
        // Ad controls do nothing before initialization or after release.
        if (!this.isInitialized()) return;
        this.adPlayer.skipAd();
    }

    // Player API

    @Override
    public double getAudioBufferLength() {
        // The player getters return 0 or false while no ad player exists, for example before the
        // first scheduled source or after unload.
        return this.player != null ? this.player.getAudioBufferLength() : 0;
    }

    @Override
    public double getCurrentTime() {
        return this.player != null ? this.player.getCurrentTime() : 0;
    }

    @Override
    public double getDuration() {
        return this.player != null ? this.player.getDuration() : 0;
    }

    @Override
    public double getVideoBufferLength() {
        return this.player != null ? this.player.getVideoBufferLength() : 0;
    }

    @Override
    public int getVolume() {
        return this.player != null ? this.player.getVolume() : 0;
    }

    @Override
    public boolean isAd() {
        // Uses the full initialization check because releaseAds leaves adPlayer set on a released
        // group.
        return this.isInitialized() && this.adPlayer.isAd();
    }

    @Override
    public boolean isMuted() {
        return this.player != null && this.player.isMuted();
    }

    @Override
    public boolean isPaused() {
        return this.player != null && this.player.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    @Override
    public void mute() {
        // Volume and mute go straight to the AdCallbackPlayer, while play, pause and skip go
        // through the player group.
        if (this.player != null) this.player.mute();
    }

    @Override
    public void pause() {
        if (!this.isInitialized()) return;
        this.adPlayer.pause();
    }

    @Override
    public void play() {
        if (!this.isInitialized()) return;
        this.adPlayer.play();
    }

    @Override
    public void setVolume(int percentage) {
        if (this.player != null) this.player.setVolume(percentage);
    }

    @Override
    public void unmute() {
        if (this.player != null) this.player.unmute();
    }

    // Ad view API

    @Override
    public void setAdViewGroup(@Nullable ViewGroup adViewGroup) {
        // When ads exist, the ad view moves from the old group to the new one before the field is
        // overwritten, because moveTo needs the old group.
        if (this.isInitialized()) {
            this.adViewHandler.moveTo(this.adViewGroup, adViewGroup);
        }

        this.adViewGroup = adViewGroup;
        // The display container follows the new group, including a null one.
        if (this.adDisplayContainer != null) {
            this.adDisplayContainer.setAdContainer(adViewGroup);
        }
    }

    @Override
    public void scheduleAd(@NotNull AdItem adItem) {
        // Items are accepted only while a source is loaded and the manager is running; earlier
        // calls are dropped, not queued.
        if (!this.sourceLoaded || !this.isRunning()) return;

        this.initializeAds();

        // Each call wraps and schedules one item at once, apart from the configured schedule.
        final ScheduledAdItem scheduledAdItem = new ScheduledAdItem(adItem);
        this.adScheduler.scheduleAd(scheduledAdItem);
    }
}
