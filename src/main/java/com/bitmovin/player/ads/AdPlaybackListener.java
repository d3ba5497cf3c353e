/*
 * Declares the callbacks an ad player reports through as an ad loads, plays, pauses, resumes,
 * progresses, reaches quartiles, ends, fails or is released. The nested DefaultImpls class gives
 * every callback an empty body that takes the listener as an explicit first argument, so an
 * implementation can forward any callback it does not handle there.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;

public interface AdPlaybackListener {
   void onStart();

   void onPause(double time);

   void onAdProgress(double currentTime, double totalTime);

   void onLoad(SourceItem sourceItem);

   void onQuartileReached(AdQuartile quartile);

   void onEnded();

   void onResume(double time);

   void onError();

   void onPlaying(double time);

   void onReleased();

   void onLoaded();

   /**
    * Each method here ignores all of its arguments and returns at once.
    */
   public static final class DefaultImpls {
      public static void onStart(AdPlaybackListener $this) {
      }

      public static void onPause(AdPlaybackListener $this, double time) {
      }

      public static void onAdProgress(AdPlaybackListener $this, double currentTime, double totalTime) {
      }

      public static void onLoad(AdPlaybackListener $this, SourceItem sourceItem) {
      }

      public static void onQuartileReached(AdPlaybackListener $this, AdQuartile quartile) {
      }

      public static void onEnded(AdPlaybackListener $this) {
      }

      public static void onResume(AdPlaybackListener $this, double time) {
      }

      public static void onError(AdPlaybackListener $this) {
      }

      public static void onPlaying(AdPlaybackListener $this, double time) {
      }

      public static void onReleased(AdPlaybackListener $this) {
      }

      public static void onLoaded(AdPlaybackListener $this) {
      }
   }
}
