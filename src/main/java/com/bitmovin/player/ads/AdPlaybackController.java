/*
 * Plays scheduled ads one at a time on a separate ad player while the main content waits. Items
 * are queued, then promoted into currentAd by playNextAd. A loaded item is attached on the main
 * handler, and its source load builds the Ad and AdBreak data and reports the start. When playback
 * finishes, the ad is skipped or cast waiting begins, and stopAd tears the ad down. It reports the
 * finish and either starts the next queued item or resumes the main content. Item state changes
 * reach this class through adItemListener, so items that are still loading are picked up once they
 * finish.
 */
package com.bitmovin.player.ads;

import android.os.Handler;

import com.bitmovin.player.AdCallbackPlayer;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadListener;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdPlaybackController implements AdPlayer {
   private final AdCallbackPlayer adPlayer;
   private final Handler mainHandler;
   private final TimeService timeService;
   private final PlaybackService playbackService;
   private final AdEventReporter eventSender;
   private final EventEmitter eventEmitter;
   private final OnSourceLoadListener sourceLoadListener;
   private final OnPlaybackFinishedListener playbackFinishedListener;
   private final AdStateListener adItemListener;
   /**
    * Items waiting for their turn; an unbounded thread-safe queue, polled only when no ad is
    * current.
    */
   private final Queue<ScheduledAdItem> pendingQueue;
   /**
    * The single ad being played or waited on, or null when none. It is set even while the item is
    * still loading.
    */
   private ScheduledAdItem currentAd;

   @Override
   public void skipAd() {
      // Skipping pauses the ad player and stops with autoPlay true, so the next queued ad or the
      // main content follows.
      if (this.isAd()) {
         AdPlaybackHelper.postPause(this.adPlayer, this.mainHandler);
         this.stopAd(true);
      }

   }

   @Override
   public void playScheduledAd(ScheduledAdItem scheduledAdItem) {
      if (scheduledAdItem != null) {
         // Items that already failed are never queued.
         if (scheduledAdItem.getState() == AdLoadState.ERROR) {
            return;
         }

         this.enqueue(scheduledAdItem);
         this.playNextAd();
      }

   }

   @Override
   public boolean isAd() {
      ScheduledAdItem localCurrentAd = this.currentAd;
      // True only once the Ad object exists, which happens in sendAdBreak after the ad source
      // loads. A current item that is still loading or attaching does not count as an ad yet.
      return (localCurrentAd != null ? localCurrentAd.getAd() : null) != null;
   }

   @Override
   public void pause() {
      if (this.isAd()) {
         AdPlaybackHelper.postPause(this.adPlayer, this.mainHandler);
      }

   }

   @Override
   public void play() {
      if (this.isAd()) {
         AdPlaybackHelper.postPlay(this.adPlayer, this.mainHandler);
      }

   }

   @Override
   public void release() {
      this.eventEmitter.off(new AdPlaybackController.CastWaitingForDeviceFunction(this));
   }

   /**
    * Removes the ad player's listeners and applies the replace-content duration to the main
    * content. It then reports the finish and clears the current ad. With autoPlay, it starts the
    * next queued item; if there is none, or it is not yet loaded, it resumes the main content.
    */
   private final void stopAd(boolean autoPlay) {
      ScheduledAdItem localCurrentAd = this.currentAd;
      if (localCurrentAd != null) {
         this.adPlayer.removeEventListener(localCurrentAd.getErrorListener());
         this.adPlayer.removeEventListener(this.playbackFinishedListener);
         AdPlaybackHelper.applyReplaceContentDuration(localCurrentAd, this.timeService, this.playbackService);
         this.eventSender.finishAd(localCurrentAd);
         this.finishCurrentAd();
         if (autoPlay) {
            this.playNextAd();
            // If the next item is still loading, the content plays until that item's LOADED state
            // arrives through onAdItemStateChanged.
            if (this.currentAd == null || this.currentAd.getState() != AdLoadState.LOADED) {
               AdPlaybackHelper.postPlay(this.playbackService, this.mainHandler);
            }
         }
      }

   }

   /**
    * Detaches this controller and the ad player from the item and drops its Ad and AdBreak, so a
    * finished item leaves no listeners behind.
    */
   private final void finishCurrentAd() {
      ScheduledAdItem localCurrentAd = this.currentAd;
      if (localCurrentAd != null) {
         localCurrentAd.removeStateListener(this.adItemListener);
         this.adPlayer.removeEventListener(localCurrentAd.getErrorListener());
         localCurrentAd.clearErrorListeners();
         this.clearAdData();
         this.currentAd = null;
      }

   }

   private final void enqueue(ScheduledAdItem scheduledAdItem) {
      this.pendingQueue.add(scheduledAdItem);
   }

   /**
    * Builds a linear ad whose duration is the ad player's current duration. It also builds a break
    * that shares the same fresh random id, so ad and break can be matched in reported events.
    */
   private final void sendAdBreak() {
      ScheduledAdItem localCurrentAd = this.currentAd;
      if (localCurrentAd != null) {
         String adBreakId = UUID.randomUUID().toString();
         // 427 marks the parameters that take their default values
         localCurrentAd.setAd(new DefaultLinearAd(0, 0, this.adPlayer.getDuration(), false, adBreakId, null, AdPlaybackHelper.getWaterfallTag(localCurrentAd), null, null, 427, null));
         localCurrentAd.setAdBreak(new AdPlaybackController.ScheduledAdBreak(adBreakId, localCurrentAd, this));
      }

   }

   /**
    * Called for state changes of the current item. LOADED pauses the content and attaches the ad.
    * ERROR drops the item, tries the next one, and resumes the content unless that next item is
    * already loaded.
    */
   private final void onAdItemStateChanged(ScheduledAdItem scheduledAdItem) {
      AdLoadState state = scheduledAdItem.getState();
      if (state != null) {
         switch (state) {
         case LOADED:
            AdPlaybackHelper.postPause(this.playbackService, this.mainHandler);
            this.attachAd(this.adPlayer, scheduledAdItem);
            break;
         case ERROR:
            this.finishCurrentAd();
            this.playNextAd();
            if (this.currentAd == null || this.currentAd.getState() != AdLoadState.LOADED) {
               AdPlaybackHelper.postPlay(this.playbackService, this.mainHandler);
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Does nothing while an ad is current, which keeps playback to one ad at a time.
    */
   private final void playNextAd() {
      if (this.currentAd != null) {
         return;
      }

      ScheduledAdItem scheduledAdItem = this.pendingQueue.poll();
      if (scheduledAdItem != null) {
         AdLoadState state = scheduledAdItem.getState();
         if (state != null) {
            switch (state) {
            case NOT_LOADED:
            case LOADING:
               scheduledAdItem.addStateListener(this.adItemListener);
               break;
            case LOADED:
               scheduledAdItem.addStateListener(this.adItemListener);
               AdPlaybackHelper.postPause(this.playbackService, this.mainHandler);
               this.attachAd(this.adPlayer, scheduledAdItem);
               break;
            case ERROR:
               // a failed ad is skipped in favour of the next queued one
               scheduledAdItem.removeStateListener(this.adItemListener);
               // Recursion continues until a non-failed item or an empty queue is found; each
               // consecutive failed item adds one call level.
               this.playNextAd();
               return;
            default:
               break;
            }
         }

         // An item that is not yet loaded becomes current here too; its later LOADED state
         // triggers the attach through adItemListener.
         this.currentAd = scheduledAdItem;
      }

   }

   private final void clearAdData() {
      ScheduledAdItem localCurrentAd = this.currentAd;
      if (localCurrentAd != null) {
         localCurrentAd.setAd((Ad)null);
         localCurrentAd.setAdBreak((AdBreak)null);
      }

   }

   /**
    * The ad data must exist before startAd is reported. The source load listener is removed so a
    * later source load on the ad player does not start the ad again.
    */
   private final void handleSourceLoad() {
      this.sendAdBreak();
      this.adPlayer.removeEventListener(this.sourceLoadListener);
      AdPlaybackHelper.postPlay(this.adPlayer, this.mainHandler);
      ScheduledAdItem scheduledAdItem = this.currentAd;
      if (scheduledAdItem != null) {
         this.eventSender.startAd(scheduledAdItem);
      }

   }

   /**
    * Posted to the main handler. The listeners are added before loadSource so the source load and
    * any error from this load are caught.
    */
   private final void attachAd(final AdCallbackPlayer player, final ScheduledAdItem adItem) {
      Runnable attachRunnable = new Runnable() {
         @Override
         public final void run() {
            player.addEventListener(AdPlaybackController.this.sourceLoadListener);
            player.addEventListener(AdPlaybackController.this.playbackFinishedListener);
            player.addEventListener(adItem.getErrorListener());
            player.loadSource(AdPlaybackHelper.getWaterfallTag(adItem));
         }
      };
      this.mainHandler.post(attachRunnable);
   }

   private final void onCastWaitingForDevice(CastWaitingForDeviceEvent event) {
      if (this.isAd()) {
         AdPlaybackHelper.postPause(this.adPlayer, this.mainHandler);
         // autoPlay is false, so neither the next ad nor the main content is started while cast
         // waits for a device.
         this.stopAd(false);
      }

   }

   public AdPlaybackController(AdCallbackPlayer adPlayer, Handler mainHandler, TimeService timeService, PlaybackService playbackService, AdEventReporter eventSender, EventEmitter eventEmitter) {
      this.adPlayer = adPlayer;
      this.mainHandler = mainHandler;
      this.timeService = timeService;
      this.playbackService = playbackService;
      this.eventSender = eventSender;
      this.eventEmitter = eventEmitter;
      // release passes a fresh instance to off. Kotlin function references compare equal by
      // receiver, name and signature, so it matches this registration.
      eventEmitter.on(Reflection.getOrCreateKotlinClass(CastWaitingForDeviceEvent.class), new AdPlaybackController.CastWaitingForDeviceFunction(this));
      this.sourceLoadListener = new OnSourceLoadListener() {
         @Override
         public final void onSourceLoad(SourceLoadEvent event) {
            AdPlaybackController.this.handleSourceLoad();
         }
      };
      this.playbackFinishedListener = new OnPlaybackFinishedListener() {
         @Override
         public final void onPlaybackFinished(PlaybackFinishedEvent event) {
            // Finish events while no Ad object exists are ignored.
            if (AdPlaybackController.this.isAd()) {
               AdPlaybackController.this.stopAd(true);
            }

         }
      };
      // Shared by every item this controller watches; it forwards each change to
      // onAdItemStateChanged.
      this.adItemListener = new AdStateListener() {
         @Override
         public final void onAdStateChanged(ScheduledAdItem scheduledAdItem, AdLoadState state) {
            AdPlaybackController.this.onAdItemStateChanged(scheduledAdItem);
         }
      };
      this.pendingQueue = new LinkedBlockingQueue<ScheduledAdItem>();
   }

   /**
    * Adapts onCastWaitingForDevice to the Function1 form that EventEmitter takes.
    */
   private static final class CastWaitingForDeviceFunction extends FunctionReferenceImpl implements Function1 {
      public CastWaitingForDeviceFunction(AdPlaybackController receiver) {
         super(1, receiver, AdPlaybackController.class, "onCastWaitingForDevice",
               "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/data/CastWaitingForDeviceEvent;)V", 0);
      }

      public final void invoke(CastWaitingForDeviceEvent p1) {
         ((AdPlaybackController)this.receiver).onCastWaitingForDevice(p1);
      }

      @Override
      public Object invoke(Object event) {
         this.invoke((CastWaitingForDeviceEvent)event);
         // Function1 must return a value, so the Kotlin Unit singleton is returned.
         return Unit.INSTANCE;
      }
   }

   /**
    * A break holding exactly the one ad of a scheduled item. Its values are fixed when it is
    * built.
    */
   public static final class ScheduledAdBreak implements AdBreak {
      private final Double replaceDuration;
      private final String adBreakId;
      private final double scheduleTime;
      private final List<Ad> ads;
      public final AdPlaybackController playbackController;

      @Override
      public Double getReplaceContentDuration() {
         return this.replaceDuration;
      }

      @Override
      public List<Ad> getAds() {
         return this.ads;
      }

      @Override
      public String getId() {
         return this.adBreakId;
      }

      @Override
      public double getScheduleTime() {
         return this.scheduleTime;
      }

      public ScheduledAdBreak(String adBreakId, ScheduledAdItem scheduledAdItem, AdPlaybackController playbackController) {
         this.playbackController = playbackController;
         this.adBreakId = adBreakId;
         // The offset is resolved against the content duration at build time. A later duration
         // change does not move it.
         this.scheduleTime = scheduledAdItem.resolveOffset(playbackController.timeService.getDuration());
         this.ads = kotlin.collections.CollectionsKt.listOf(scheduledAdItem.getAd());
         // getAdConfiguration must be non-null here; AdItemLoader sets it while loading.
         this.replaceDuration = scheduledAdItem.getAdConfiguration().getReplaceContentDuration();
      }
   }
}
