package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;

/**
 * Callbacks for ad playback progress; the DefaultImpls methods do nothing and can back
 * implementations that only care about some of these events.
 */
public interface AdPlaybackListener {
   void onAdStarted();

   void onAdStartedAt(double time);

   void onAdProgress(double currentTime, double totalTime);

   void onSourceChanged(SourceItem sourceItem);

   void onQuartileReached(AdQuartile quartile);

   void onAdFinished();

   void onAdSkipped(double skippedAt);

   void onAdPaused();

   void onAdSeeked(double seekTime);

   void onAdResumed();

   void onAdError();

   /**
    * Static no-op bodies that take the listener as $this, one for each interface method.
    */
   public static final class DefaultImpls {
      public static void onAdStarted(AdPlaybackListener $this) {
      }

      public static void onAdStartedAt(AdPlaybackListener $this, double time) {
      }

      public static void onAdProgress(AdPlaybackListener $this, double currentTime, double totalTime) {
      }

      public static void onSourceChanged(AdPlaybackListener $this, SourceItem sourceItem) {
      }

      public static void onQuartileReached(AdPlaybackListener $this, AdQuartile quartile) {
      }

      public static void onAdFinished(AdPlaybackListener $this) {
      }

      public static void onAdSkipped(AdPlaybackListener $this, double skippedAt) {
      }

      public static void onAdPaused(AdPlaybackListener $this) {
      }

      public static void onAdSeeked(AdPlaybackListener $this, double seekTime) {
      }

      public static void onAdResumed(AdPlaybackListener $this) {
      }

      public static void onAdError(AdPlaybackListener $this) {
      }
   }
}
