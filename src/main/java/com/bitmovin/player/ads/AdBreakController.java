/*
 * Queues scheduled ad items and plays them one at a time through each item's IMA AdsManager,
 * pausing content before an ad and resuming it when nothing is left. playScheduledAd enqueues an
 * item and calls playNextAd, which makes the queue head current only while no item is current.
 * Depending on its load state, the item's AdsManager is then started at once (no cue points) or
 * its cue points are compared to the content time. IMA events routed through attachAdListeners
 * into handleAdEvent drive break start and finish; finishAdBreak clears the current item and
 * chains to the next one or resumes content. Content play and pause and AdsManager.start are
 * posted to a main-looper Handler.
 */
package com.bitmovin.player.ads;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.lifecycle.LifecycleKt;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.util.handler.HandlerUtils;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

public final class AdBreakController implements AdPlayer {
    /**
     * FIFO of items waiting to become current; a non-empty queue makes isAd report true.
     */
    private final LinkedBlockingQueue<ScheduledAdItem> adQueue;
    private AdItemCallback callback;
    /**
     * At most one item is active; playNextAd polls the queue only while this is null, and
     * finishAdBreak, error handling and scheduleAdPlayback reset it.
     */
    private ScheduledAdItem currentAdItem;
    private final AdEventSender eventSender;
    private final EventEmitter eventEmitter;
    private final Handler mainHandler;
    private final PlaybackService playbackService;
    private final TimeService timeService;
    /**
     * Set when a break starts or by requestAdBreakEnd; finishAdBreak reports onAdBreakFinished
     * only while this is true, then clears it.
     */
    private boolean adBreakPending;
    /**
     * Tracked locally so toggleAdPause knows whether the next toggle pauses or resumes.
     */
    private boolean adPlaying;
    /**
     * Set when a cue point has already been reached and the controller is waiting for IMA; keeps
     * isAd true while currentAdItem is null.
     */
    private boolean adCuePending;
    /**
     * Once true, playContent does nothing until onPlay clears it, so queued ads can still play
     * after content ends without restarting content.
     */
    private boolean playbackFinished;
    /**
     * Cleared when a break is discarded for a cast device; the next finishAdBreak then neither
     * chains nor resumes content, and sets this back to true.
     */
    private boolean resumeAllowed;
    private final AdStateListener adItemListener;

    /**
     * Subscribes to player events at once, so release must be called to unsubscribe.
     */
    public AdBreakController(EventEmitter eventEmitter, TimeService timeService, PlaybackService playbackService, AdEventSender adEventSender) {
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.eventSender = adEventSender;
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.adQueue = new LinkedBlockingQueue<>();
        this.resumeAllowed = true;
        // Shared listener that playNextAd attaches to a current item that is still loading.
        this.adItemListener = new AdStateListener() {
            @Override
            public void onAdStateChanged(ScheduledAdItem adItem, AdLoadState adItemStatus) {
                // Once loaded, the listener detaches itself and processes the item; content is
                // resumed only if processing left no ad work.
                if (adItemStatus == AdLoadState.LOADED) {
                    adItem.removeStateListener(this);
                    processCurrentAd();
                    if (isAd()) {
                        return;
                    }
                } else if (adItemStatus != AdLoadState.ERROR) {
                    return;
                } else {
                    // On error the item is dropped and the next one is tried; content resumes if
                    // nothing remains.
                    adItem.removeStateListener(this);
                    currentAdItem = null;
                    playNextAd();
                    if (isAd()) {
                        return;
                    }
                }
                playContent();
            }
        };
        subscribeToPlayerEvents();
    }

    /**
     * Both listeners capture the item, so each IMA callback is handled against the item that
     * raised it, which may differ from currentAdItem.
     */
    private final void attachAdListeners(final ScheduledAdItem scheduledAdItem) {
        scheduledAdItem.addAdErrorListener(new com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener() {
            @Override
            public final void onAdError(com.google.ads.interactivemedia.v3.api.AdErrorEvent adErrorEvent) {
                AdBreakController.this.notifyAdError(scheduledAdItem, adErrorEvent);
            }
        });
        scheduledAdItem.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public final void onAdEvent(AdEvent adEvent) {
                AdBreakController.this.handleAdEvent(scheduledAdItem, adEvent);
            }
        });
    }

    /**
     * The queue is unbounded, so add always returns true.
     */
    private final boolean enqueueAdItem(ScheduledAdItem adItem) {
        return this.adQueue.add(adItem);
    }

    /**
     * Copies the IMA error code number and message into the player's error event.
     */
    private final AdErrorEvent createAdErrorEvent(AdItem adItem, AdError adError, AdConfiguration adConfiguration) {
        return new AdErrorEvent(adItem, adError.getErrorCodeNumber(), adError.getMessage(), adConfiguration);
    }

    /**
     * Items without cue points start immediately; others are checked against the content time.
     * Does nothing when no item is current.
     */
    private final void processCurrentAd() {
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            if (scheduledAdItem.hasNoAdCuePoints()) {
                startAdsManagerDirect(scheduledAdItem);
            } else {
                scheduleAdPlayback(scheduledAdItem);
            }
        }
    }

    /**
     * The flag flips even when the item has no AdsManager, so the next toggle still alternates.
     */
    private final void toggleAdPause(ScheduledAdItem scheduledAdItem) {
        if (this.adPlaying) {
            AdsManager adsManager = scheduledAdItem.getAdsManager();
            if (adsManager != null) {
                adsManager.pause();
            }
        } else {
            AdsManager adsManager2 = scheduledAdItem.getAdsManager();
            if (adsManager2 != null) {
                adsManager2.resume();
            }
        }
        this.adPlaying = !this.adPlaying;
    }

    /**
     * Ends the current break: applies the replacement content duration when both services are
     * running, reports the break end if one was pending, detaches the break, and frees the slot
     * for the next item.
     */
    private final void finishAdBreak() {
        AdBreak adBreak;
        AdManagerUtils.getLogger().e("The ad playback has ended.");
        TimeService timeService = LifecycleKt.takeIfRunning(this.timeService);
        if (timeService != null) {
            PlaybackService playbackService = LifecycleKt.takeIfRunning(this.playbackService);
            if (playbackService != null) {
                ScheduledAdItem scheduledAdItem = this.currentAdItem;
                if (scheduledAdItem != null) {
                    AdPlaybackHelper.applyReplaceContentDuration(scheduledAdItem, timeService, playbackService);
                }
            }
        }
        if (this.adBreakPending) {
            this.adBreakPending = false;
            AdEventSender adEventSender = this.eventSender;
            ScheduledAdItem scheduledAdItem2 = this.currentAdItem;
            if (scheduledAdItem2 != null) {
                adBreak = scheduledAdItem2.getAdBreak();
            } else {
                adBreak = null;
            }
            adEventSender.onAdBreakFinished(adBreak);
        }
        ScheduledAdItem scheduledAdItem3 = this.currentAdItem;
        if (scheduledAdItem3 != null) {
            scheduledAdItem3.setAdBreak(null);
        }
        this.currentAdItem = null;
        // With resume allowed, the next queued item is started; content plays only if isAd is
        // false afterwards. Otherwise resume is skipped once and the flag is rearmed.
        if (this.resumeAllowed) {
            playNextAd();
            if (!isAd()) {
                playContent();
                return;
            }
            return;
        }
        AdManagerUtils.getLogger().e("Resume after ad was prevented.");
        this.resumeAllowed = true;
    }

    /**
     * Cases are the mapped ordinals of the IMA event type; a null type is ignored and unlisted
     * cases do nothing.
     */
    private final void handleAdEvent(ScheduledAdItem scheduledAdItem, AdEvent adEvent) {
        String clickThroughUrl;
        k.d.b logger = AdManagerUtils.getLogger();
        logger.e("Received an ad event of type " + adEvent.getType());
        AdEvent.AdEventType type = adEvent.getType();
        if (type != null) {
            switch (AdEventTypeMapping.$SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType[type.ordinal()]) {
                // Reports the break start for the current item and marks it pending so
                // finishAdBreak reports its end.
                case 2:
                    notifyAdBreakStarted();
                    this.adBreakPending = true;
                    return;
                case 3:
                    finishAdBreak();
                    return;
                // Clears the cue wait and puts the item back on the queue; playNextAd then makes
                // it current again, since scheduleAdPlayback cleared currentAdItem.
                case 4:
                    this.adCuePending = false;
                    enqueueAdItem(scheduledAdItem);
                    playNextAd();
                    return;
                // Clears the cue wait and ends the break.
                case 5:
                    this.adCuePending = false;
                    finishAdBreak();
                    return;
                case 6:
                    // Marks the ad as playing so a following toggle pauses it.
                    this.adPlaying = true;
                    com.google.ads.interactivemedia.v3.api.Ad ad2 = adEvent.getAd();
                    // The converted ad is stored on the current item before tryStartAd receives
                    // that item with the IMA duration and skip offset.
                    updateAdMetadata(adEvent);
                    AdEventSender adEventSender = this.eventSender;
                    adEventSender.tryStartAd(ad2.getDuration(), ad2.getSkipTimeOffset(), this.currentAdItem);
                    return;
                // Reports the end of the ad and clears it so skipAd and clicks no longer see it.
                case 7:
                    this.eventSender.onAdFinished(this.currentAdItem);
                    ScheduledAdItem scheduledAdItem2 = this.currentAdItem;
                    if (scheduledAdItem2 != null) {
                        scheduledAdItem2.setAd(null);
                        return;
                    }
                    return;
                // Same as the finished case but reported as skipped.
                case 8:
                    this.eventSender.onAdSkipped(this.currentAdItem);
                    ScheduledAdItem scheduledAdItem3 = this.currentAdItem;
                    if (scheduledAdItem3 != null) {
                        scheduledAdItem3.setAd(null);
                        return;
                    }
                    return;
                // Reports the click-through URL of the stored ad, or null when there is no current
                // item or ad.
                case 9:
                    AdEventSender adEventSender2 = this.eventSender;
                    ScheduledAdItem scheduledAdItem4 = this.currentAdItem;
                    if (scheduledAdItem4 != null) {
                        Ad ad3 = scheduledAdItem4.getAd();
                        if (ad3 != null) {
                            clickThroughUrl = ad3.getClickThroughUrl();
                        } else {
                            clickThroughUrl = null;
                        }
                    } else {
                        clickThroughUrl = null;
                    }
                    adEventSender2.onAdClicked(clickThroughUrl);
                    return;
                case 10:
                    toggleAdPause(scheduledAdItem);
                    return;
                case 11:
                    this.adPlaying = true;
                    return;
                case 12:
                    this.adPlaying = false;
                    return;
                // Destroys this item's AdsManager and drops its reference.
                case 13:
                    AdManagerUtils.releaseAdItem(scheduledAdItem);
                    return;
                case 14:
                    this.eventSender.onAdQuartile(AdQuartile.MIDPOINT);
                    return;
                case 15:
                    this.eventSender.onAdQuartile(AdQuartile.FIRST_QUARTILE);
                    return;
                case 16:
                    this.eventSender.onAdQuartile(AdQuartile.THIRD_QUARTILE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Converts the IMA ad together with the current item's source item and stores the result on
     * the current item; a null IMA ad stores null, and with no current item nothing is stored.
     */
    private final void updateAdMetadata(AdEvent adEvent) {
        Ad ad2;
        SourceItem sourceItem;
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            sourceItem = scheduledAdItem.getSourceItem();
        } else {
            sourceItem = null;
        }
        if (adEvent.getAd() != null) {
            com.google.ads.interactivemedia.v3.api.Ad ad3 = adEvent.getAd();
            ad2 = ImaAdConverter.INSTANCE.convert(ad3, sourceItem);
        } else {
            ad2 = null;
        }
        ScheduledAdItem scheduledAdItem2 = this.currentAdItem;
        if (scheduledAdItem2 != null) {
            scheduledAdItem2.setAd(ad2);
        }
    }

    /**
     * No-op after content has finished; otherwise posts play to the main thread only if the
     * playback service is running.
     */
    private final void playContent() {
        if (this.playbackFinished) {
            return;
        }
        PlaybackService playbackService = LifecycleKt.takeIfRunning(this.playbackService);
        if (playbackService != null) {
            this.mainHandler.post(new InvokeRunnable(new PlayPlaybackCall(playbackService)));
        }
    }

    /**
     * Returns early while an item is current or the queue is empty; otherwise the polled item
     * becomes current before its state is checked.
     */
    private final void playNextAd() {
        ScheduledAdItem adItem;
        AdLoadState state;
        if (this.currentAdItem != null || this.adQueue.peek() == null || (adItem = this.adQueue.poll()) == null) {
            return;
        }
        this.currentAdItem = adItem;
        state = adItem.getState();
        if (state != null) {
            // Cases are the mapped ordinals of the item's load state.
            switch (AdEventTypeMapping.$SwitchMap$com$bitmovin$player$core$ads$AdLoadState[state.ordinal()]) {
                case 1:
                    // Content is paused only when the ad will start now (no cue points or break
                    // already marked ready); a cue-point check that finds nothing due leaves
                    // content playing.
                    if (adItem.hasNoAdCuePoints() || adItem.isAdBreakReady()) {
                        pauseContent();
                    }
                    processCurrentAd();
                    return;
                // The item stays current with no action.
                case 2:
                    return;
                case 3:
                    // Playback continues once the item reports that it has loaded or failed.
                    adItem.addStateListener(this.adItemListener);
                    pauseContent();
                    return;
                // The item is dropped and the next one tried; the recursion goes at most one level
                // per queued item.
                case 4:
                    this.currentAdItem = null;
                    playNextAd();
                    return;
                default:
                    break;
            }
        }
        // A null or unmapped state leaves the item current and is only logged.
        AdLoadState currentState = adItem.getState();
        AdManagerUtils.getLogger().b("playNextAd: The ad's current status is not explicitly handled: "
                + (currentState != null ? currentState.toString() : null));
    }

    /**
     * Starts a break already marked ready, clearing that flag. Otherwise cue points are checked in
     * order against the content time (0 when the time service is not running). Example: cues [60,
     * -1], duration 120, time 10: 60 and 120 both lie ahead, so the item is dropped and the next
     * one tried. At time 75, 60 ≤ 75 matches and the controller waits for IMA.
     */
    private final void scheduleAdPlayback(ScheduledAdItem adItem) {
        if (adItem.isAdBreakReady()) {
            adItem.resetAdBreakReady();
            startAdsManager(adItem);
            return;
        }
        TimeService takeIfRunning = LifecycleKt.takeIfRunning(this.timeService);
        double d2 = 0.0d;
        double currentTime = takeIfRunning != null ? takeIfRunning.getCurrentTime() : 0.0d;
        TimeService takeIfRunning2 = LifecycleKt.takeIfRunning(this.timeService);
        if (takeIfRunning2 != null) {
            d2 = takeIfRunning2.getDuration();
        }
        AdsManager adsManager = adItem.getAdsManager();
        if (adsManager != null) {
            List<Float> adCuePoints = adsManager.getAdCuePoints();
            if (adCuePoints != null) {
                for (Float f : adCuePoints) {
                    // Negative cue points are placed at the end of the content.
                    if (f.floatValue() < 0) {
                        f = Float.valueOf((float) d2);
                    }
                    if (f.floatValue() <= currentTime) {
                        // Waits for IMA only when the break fetch did not fail; the failure flag
                        // is reset so the next check starts clean.
                        this.adCuePending = !adItem.isAdBreakFetchFailed();
                        adItem.resetAdBreakFetchFailed();
                        // The item leaves the current slot but is not re-queued here; an IMA event
                        // re-enqueues it.
                        this.currentAdItem = null;
                        return;
                    }
                }
            }
        }
        this.currentAdItem = null;
        playNextAd();
    }

    /**
     * No-op without an AdsManager; the callback learns of the item before start is posted to the
     * main thread.
     */
    private final void startAdsManager(ScheduledAdItem adItem) {
        if (adItem.getAdsManager() == null) {
            return;
        }
        AdItemCallback callback = this.callback;
        if (callback != null) {
            callback.onAdItemChanged(adItem);
        }
        HandlerUtils.post(this.mainHandler, new InvokeRunnableAlt(new StartAdsManagerCall(adItem.getAdsManager())));
    }

    /**
     * Posts pause to the main thread only if the playback service is running.
     */
    private final void pauseContent() {
        PlaybackService playbackService = LifecycleKt.takeIfRunning(this.playbackService);
        if (playbackService != null) {
            this.mainHandler.post(new InvokeRunnable(new PausePlaybackCall(playbackService)));
        }
    }

    private final void notifyAdBreakStarted() {
        AdEventSender adEventSender = this.eventSender;
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        adEventSender.onAdBreakStarted(scheduledAdItem != null ? scheduledAdItem.getAdBreak() : null);
    }

    private final void startAdsManagerDirect(ScheduledAdItem adItem) {
        startAdsManager(adItem);
    }

    /**
     * Each handler is wrapped in a function reference bound to this controller.
     */
    private final void subscribeToPlayerEvents() {
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayEvent.class), new OnPlayReference(this));
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(PlaybackFinishedEvent.class), new OnPlaybackFinishedReference(this));
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(CastWaitingForDeviceEvent.class), new OnCastWaitingForDeviceReference(this));
    }

    /**
     * Passes fresh reference objects; Kotlin function references are equal when receiver, owner,
     * name and signature match.
     */
    private final void unsubscribeFromPlayerEvents() {
        this.eventEmitter.off(new OnPlayReference(this));
        this.eventEmitter.off(new OnPlaybackFinishedReference(this));
        this.eventEmitter.off(new OnCastWaitingForDeviceReference(this));
    }

    /**
     * Allows content to resume again and starts any queued ad.
     */
    private void onPlay(PlayEvent playEvent) {
        this.playbackFinished = false;
        playNextAd();
    }

    /**
     * Blocks later content resumes but still lets queued items play.
     */
    private void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
        this.playbackFinished = true;
        playNextAd();
    }

    /**
     * Only acts when a current item has an AdsManager. Prevents the resulting break end from
     * resuming content, destroys the manager for items without cue points or else discards only
     * the break, and drops a linear ad's metadata.
     */
    private void onCastWaitingForDevice(CastWaitingForDeviceEvent castWaitingForDeviceEvent) {
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            AdsManager adsManager = scheduledAdItem.getAdsManager();
            if (adsManager != null) {
                AdManagerUtils.getLogger().e("The ad break was discarded.");
                this.resumeAllowed = false;
                if (scheduledAdItem.hasNoAdCuePoints()) {
                    adsManager.destroy();
                } else {
                    adsManager.discardAdBreak();
                }
                Ad ad2 = scheduledAdItem.getAd();
                if (ad2 != null && ad2.isLinear()) {
                    scheduledAdItem.setAd(null);
                }
            }
        }
    }

    /**
     * Only reports the error, passing the item's break as configuration; queue and current item
     * are not changed.
     */
    private final void notifyAdError(ScheduledAdItem adItem, com.google.ads.interactivemedia.v3.api.AdErrorEvent adErrorEvent) {
        AdEventSender adEventSender = this.eventSender;
        AdItem adItem2 = adItem.getAdItem();
        AdError error = adErrorEvent.getError();
        adEventSender.onAdError(createAdErrorEvent(adItem2, error, adItem.getAdBreak()));
    }

    /**
     * Does nothing without a current item or AdsManager; a linear ad's metadata is cleared right
     * after the skip call.
     */
    @Override
    public void skipAd() {
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            if (scheduledAdItem.getAdsManager() == null) {
                return;
            }
            scheduledAdItem.getAdsManager().skip();
            Ad ad2 = scheduledAdItem.getAd();
            if (ad2 != null && ad2.isLinear()) {
                scheduledAdItem.setAd(null);
            }
        }
    }

    public final void setCallback(AdItemCallback adItemCallback) {
        this.callback = adItemCallback;
    }

    /**
     * Items already in error are dropped. Loaded items get IMA listeners now; others get a
     * one-shot state listener that attaches them on load and just detaches on error. The item is
     * queued in either case, and playNextAd deals with items still loading.
     */
    @Override
    public void playScheduledAd(ScheduledAdItem scheduledAdItem) {
        if (scheduledAdItem.getState() == AdLoadState.ERROR) {
            return;
        }
        if (scheduledAdItem.getState() == AdLoadState.LOADED) {
            attachAdListeners(scheduledAdItem);
        } else {
            scheduledAdItem.addStateListener(new AdStateListener() {
                @Override
                public void onAdStateChanged(ScheduledAdItem adItem, AdLoadState adItemStatus) {
                    if (adItemStatus == AdLoadState.LOADED) {
                        adItem.removeStateListener(this);
                        attachAdListeners(adItem);
                    } else if (adItemStatus == AdLoadState.ERROR) {
                        adItem.removeStateListener(this);
                    }
                }
            });
        }
        enqueueAdItem(scheduledAdItem);
        playNextAd();
    }

    public final void finishAdPlayback() {
        finishAdBreak();
    }

    /**
     * Makes the next finishAdBreak report onAdBreakFinished.
     */
    public final void requestAdBreakEnd() {
        this.adBreakPending = true;
    }

    @Override
    public boolean isAd() {
        // XOR with true negates isEmpty, so a non-empty queue counts as ad work.
        return this.adCuePending || this.currentAdItem != null || (this.adQueue.isEmpty() ^ true);
    }

    /**
     * Pauses through the current AdsManager without updating adPlaying.
     */
    @Override
    public void pause() {
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            AdsManager adsManager = scheduledAdItem.getAdsManager();
            if (adsManager != null) {
                adsManager.pause();
            }
        }
    }

    /**
     * Resumes through the current AdsManager without updating adPlaying.
     */
    @Override
    public void play() {
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            AdsManager adsManager = scheduledAdItem.getAdsManager();
            if (adsManager != null) {
                adsManager.resume();
            }
        }
    }

    /**
     * Unsubscribes first so player events no longer reach the controller, then destroys the
     * AdsManager of the current item and of every queued item, leaving the queue empty.
     */
    @Override
    public void release() {
        unsubscribeFromPlayerEvents();
        ScheduledAdItem scheduledAdItem = this.currentAdItem;
        if (scheduledAdItem != null) {
            AdManagerUtils.releaseAdItem(scheduledAdItem);
        }
        this.currentAdItem = null;
        while (this.adQueue.peek() != null) {
            ScheduledAdItem poll = this.adQueue.poll();
            if (poll != null) {
                AdManagerUtils.releaseAdItem(poll);
            }
        }
    }

    // Function references to the player event handlers, used both to subscribe and to unsubscribe.
    private static final class OnPlayReference extends FunctionReferenceImpl implements Function1 {
        /**
         * Arity 1, bound to the controller; the name and JVM signature define the reference's
         * identity.
         */
        OnPlayReference(AdBreakController controller) {
            super(1, controller, AdBreakController.class, "onPlay", "onPlay(Lcom/bitmovin/player/api/event/data/PlayEvent;)V", 0);
        }

        public final void dispatch(PlayEvent p1) {
            ((AdBreakController) receiver).onPlay(p1);
        }

        /**
         * Casts the argument to the handler's event type and returns Unit as Function1 requires.
         */
        @Override
        public Object invoke(Object o) {
            dispatch((PlayEvent) o);
            return Unit.INSTANCE;
        }
    }

    private static final class OnPlaybackFinishedReference extends FunctionReferenceImpl implements Function1 {
        /**
         * Arity 1, bound to the controller; the name and signature are used for equality.
         */
        OnPlaybackFinishedReference(AdBreakController controller) {
            super(1, controller, AdBreakController.class, "onPlaybackFinished",
                    "onPlaybackFinished(Lcom/bitmovin/player/api/event/data/PlaybackFinishedEvent;)V", 0);
        }

        public final void dispatch(PlaybackFinishedEvent p1) {
            ((AdBreakController) receiver).onPlaybackFinished(p1);
        }

        @Override
        public Object invoke(Object o) {
            dispatch((PlaybackFinishedEvent) o);
            return Unit.INSTANCE;
        }
    }

    private static final class OnCastWaitingForDeviceReference extends FunctionReferenceImpl implements Function1 {
        /**
         * Arity 1, bound to the controller; the name and signature are used for equality.
         */
        OnCastWaitingForDeviceReference(AdBreakController controller) {
            super(1, controller, AdBreakController.class, "onCastWaitingForDevice",
                    "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/data/CastWaitingForDeviceEvent;)V", 0);
        }

        public final void dispatch(CastWaitingForDeviceEvent p1) {
            ((AdBreakController) receiver).onCastWaitingForDevice(p1);
        }

        @Override
        public Object invoke(Object o) {
            dispatch((CastWaitingForDeviceEvent) o);
            return Unit.INSTANCE;
        }
    }
}
