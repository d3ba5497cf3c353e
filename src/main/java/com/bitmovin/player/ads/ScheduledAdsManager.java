/*
 * Keeps the list of scheduled ads sorted by resolved time and drives them from player events. Time
 * changes, play, first frame and playback finish each preload items near their time through the
 * loader. They also hand due items to the ad player, removing them from the list. The content
 * duration feeds both the timing checks and the sort, and it is re-applied when it changes. Items
 * that fail are dropped through a shared state listener.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.AdScheduledEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ScheduledAdsManager implements AdPlaybackLifecycle {
   private final EventEmitter eventEmitter;
   /**
    * A synchronized list kept sorted by durationComparator; items leave it when played, failed or
    * cleared.
    */
   private final List<ScheduledAdItem> scheduledAds;
   private final PlaybackService playbackService;
   private final TimeService timeService;
   /**
    * Holds the last content duration used for sorting, so offsets that depend on duration sort
    * correctly.
    */
   private final AdItemTimeComparator durationComparator;
   private final AdLoader adLoader;
   private final AdPlayer adPlayer;
   /**
    * Counts every item scheduled so far; it is never decreased.
    */
   private int scheduledCount;
   private final AdStateListener itemListener;

   @Override
   public void scheduleAd(ScheduledAdItem scheduledAdItem) {
      this.addAdItem(scheduledAdItem);
   }

   @Override
   public void release() {
      // Each off call uses a fresh adapter, which equals the registered one because Kotlin
      // function references compare by receiver, name and signature.
      this.eventEmitter.off(new ScheduledAdsManager.TimeChangedFunction(this));
      this.eventEmitter.off(new ScheduledAdsManager.PlaybackFinishedFunction(this));
      this.eventEmitter.off(new ScheduledAdsManager.PlayFunction(this));
      this.eventEmitter.off(new ScheduledAdsManager.RenderFirstFrameFunction(this));
      this.clearAds();
   }

   private final void updateDuration(double duration) {
      // Re-sorts only when the duration actually changed, so repeated time events with the same
      // duration cost no sort.
      if (duration != this.durationComparator.getTime()) {
         this.applyDuration(duration);
      }

   }

   private final void preloadAds(double time, double duration) {
      // Iterates a copy because loadAd can set an error state, and the listener then removes the
      // item from this list during the loop.
      for (ScheduledAdItem scheduledAdItem : new ArrayList<ScheduledAdItem>(this.scheduledAds)) {
         if (scheduledAdItem.getState() == AdLoadState.NOT_LOADED && AdTiming.isPreloadTime(scheduledAdItem, time, duration)) {
            this.adLoader.loadAd(scheduledAdItem);
         }
      }

   }

   private final void handlePlay(PlayEvent event) {
      double time = event.getTime();
      double duration = this.timeService.getDuration();
      // A zero duration means it is not yet known, so nothing is loaded or played.
      if (!(duration == 0.0)) {
         this.updateDuration(duration);
         this.preloadAds(time, duration);
         this.playDueAds(time, duration);
      }
   }

   private final void handlePlaybackFinished(PlaybackFinishedEvent event) {
      double duration = this.timeService.getDuration();
      // The duration is passed as the time, so every item whose offset is at or before the end
      // loads now and plays at once. An item with offset 60 in 60 seconds of content passes both
      // checks.
      this.preloadAds(duration, duration);
      this.playDueAds(duration, duration);
   }

   private final void handleRenderFirstFrame(RenderFirstFrameEvent event) {
      double time = this.timeService.getCurrentTime();
      double duration = this.timeService.getDuration();
      // Unlike the time and play handlers, this path has no check for a zero duration.
      this.updateDuration(duration);
      this.preloadAds(time, duration);
      // Preloading happens whenever the first frame renders, but due ads are handed over only
      // while the content is playing.
      if (this.playbackService.isPlaying()) {
         this.playDueAds(time, duration);
      }

   }

   private final void handleTimeChanged(TimeChangedEvent event) {
      double time = event.getTime();
      double duration = this.timeService.getDuration();
      if (!(duration == 0.0)) {
         this.updateDuration(duration);
         this.preloadAds(time, duration);
         this.playDueAds(time, duration);
      }
   }

   private final void applyDuration(double duration) {
      this.durationComparator.setTime(duration);
      Collections.sort(this.scheduledAds, this.durationComparator);
   }

   private final void playDueAds(double time, double duration) {
      // Locking the synchronized list is required for iteration, so other calls cannot change it
      // between next and remove.
      synchronized (this.scheduledAds) {
      Iterator<ScheduledAdItem> iterator = this.scheduledAds.iterator();

      while (iterator.hasNext()) {
         ScheduledAdItem scheduledAdItem = iterator.next();
         if (scheduledAdItem != null && AdTiming.isPlayTime(scheduledAdItem, time, duration)) {
            // The listener is detached before handoff, so a later error on a played item does not
            // try to remove it again. With items at 10 and 30 and time 31, both are removed and
            // passed on in sorted order.
            scheduledAdItem.removeStateListener(this.itemListener);
            iterator.remove();
            this.adPlayer.playScheduledAd(scheduledAdItem);
         }
      }
      }
   }

   private final void addAdItem(ScheduledAdItem adItem) {
      // The listener is added first, so a failure during loading removes the item from the list.
      adItem.addStateListener(this.itemListener);
      this.scheduledAds.add(adItem);
      Collections.sort(this.scheduledAds, this.durationComparator);
      // The count is increased before use, so the first event carries 1.
      this.eventEmitter.emit(new AdScheduledEvent(++this.scheduledCount));
   }

   private final void removeAd(ScheduledAdItem adItem) {
      adItem.removeStateListener(this.itemListener);
      this.scheduledAds.remove(adItem);
   }

   public final void clearAds() {
      this.scheduledAds.clear();
   }

   public ScheduledAdsManager(EventEmitter eventEmitter, TimeService timeService, PlaybackService playbackService, AdLoader adLoader, AdPlayer adPlayer) {
      this.eventEmitter = eventEmitter;
      this.timeService = timeService;
      this.playbackService = playbackService;
      this.adLoader = adLoader;
      this.adPlayer = adPlayer;
      // Synchronized because event handlers and scheduling calls all touch this list.
      this.scheduledAds = Collections.synchronizedList(new ArrayList<ScheduledAdItem>());
      // Starts with the duration known at construction; updateDuration replaces it once events
      // report another value.
      this.durationComparator = new AdItemTimeComparator(this.timeService.getDuration());
      this.itemListener = new AdStateListener() {
         @Override
         public final void onAdStateChanged(ScheduledAdItem scheduledAdItem, AdLoadState state) {
            // Only ERROR matters here; other states leave the item in the list.
            if (state == AdLoadState.ERROR) {
               ScheduledAdsManager.this.removeAd(scheduledAdItem);
            }

         }
      };
      // Each player event is bound to its handler through a function-reference adapter.
      eventEmitter.on(Reflection.getOrCreateKotlinClass(TimeChangedEvent.class), new ScheduledAdsManager.TimeChangedFunction(this));
      eventEmitter.on(Reflection.getOrCreateKotlinClass(PlaybackFinishedEvent.class), new ScheduledAdsManager.PlaybackFinishedFunction(this));
      eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayEvent.class), new ScheduledAdsManager.PlayFunction(this));
      eventEmitter.on(Reflection.getOrCreateKotlinClass(RenderFirstFrameEvent.class), new ScheduledAdsManager.RenderFirstFrameFunction(this));
   }

   /**
    * Adapts handleTimeChanged to the Function1 form that EventEmitter takes.
    */
   private static final class TimeChangedFunction extends FunctionReferenceImpl implements Function1 {
      public TimeChangedFunction(ScheduledAdsManager receiver) {
         super(1, receiver, ScheduledAdsManager.class, "onTimeChanged",
               "onTimeChanged(Lcom/bitmovin/player/api/event/data/TimeChangedEvent;)V", 0);
      }

      public final void invoke(TimeChangedEvent p1) {
         ((ScheduledAdsManager)this.receiver).handleTimeChanged(p1);
      }

      @Override
      public Object invoke(Object event) {
         this.invoke((TimeChangedEvent)event);
         return Unit.INSTANCE;
      }
   }

   /**
    * Adapts handlePlaybackFinished to the Function1 form that EventEmitter takes.
    */
   private static final class PlaybackFinishedFunction extends FunctionReferenceImpl implements Function1 {
      public PlaybackFinishedFunction(ScheduledAdsManager receiver) {
         super(1, receiver, ScheduledAdsManager.class, "onPlaybackFinished",
               "onPlaybackFinished(Lcom/bitmovin/player/api/event/data/PlaybackFinishedEvent;)V", 0);
      }

      public final void invoke(PlaybackFinishedEvent p1) {
         ((ScheduledAdsManager)this.receiver).handlePlaybackFinished(p1);
      }

      @Override
      public Object invoke(Object event) {
         this.invoke((PlaybackFinishedEvent)event);
         return Unit.INSTANCE;
      }
   }

   /**
    * Adapts handlePlay to the Function1 form that EventEmitter takes.
    */
   private static final class PlayFunction extends FunctionReferenceImpl implements Function1 {
      public PlayFunction(ScheduledAdsManager receiver) {
         super(1, receiver, ScheduledAdsManager.class, "onPlay",
               "onPlay(Lcom/bitmovin/player/api/event/data/PlayEvent;)V", 0);
      }

      public final void invoke(PlayEvent p1) {
         ((ScheduledAdsManager)this.receiver).handlePlay(p1);
      }

      @Override
      public Object invoke(Object event) {
         this.invoke((PlayEvent)event);
         return Unit.INSTANCE;
      }
   }

   /**
    * Adapts handleRenderFirstFrame to the Function1 form that EventEmitter takes; the returned
    * Unit satisfies Function1.
    */
   private static final class RenderFirstFrameFunction extends FunctionReferenceImpl implements Function1 {
      public RenderFirstFrameFunction(ScheduledAdsManager receiver) {
         super(1, receiver, ScheduledAdsManager.class, "onRenderFirstFrame",
               "onRenderFirstFrame(Lcom/bitmovin/player/api/event/data/RenderFirstFrameEvent;)V", 0);
      }

      public final void invoke(RenderFirstFrameEvent p1) {
         ((ScheduledAdsManager)this.receiver).handleRenderFirstFrame(p1);
      }

      @Override
      public Object invoke(Object event) {
         this.invoke((RenderFirstFrameEvent)event);
         return Unit.INSTANCE;
      }
   }
}
