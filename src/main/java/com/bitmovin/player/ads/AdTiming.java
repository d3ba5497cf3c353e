/*
 * Decides, from the playback time and the content duration, when a scheduled ad should start
 * loading and when it should play. Both checks compare the time with the item's resolved offset.
 */
package com.bitmovin.player.ads;

public final class AdTiming {
   // Ads start loading 10 seconds before their scheduled time
   private static final boolean isWithinPreloadWindow(ScheduledAdItem adItem, double time, double contentDuration) {
      return time >= adItem.resolveOffset(contentDuration) - 10.0;
   }

   private static final boolean hasReachedAdTime(ScheduledAdItem adItem, double time, double contentDuration) {
      return time >= adItem.resolveOffset(contentDuration);
   }

   /**
    * For an offset resolving to 30, preloading is due from time 20 and playing from 30; each check
    * stays true after its point.
    */
   public static final boolean isPreloadTime(ScheduledAdItem adItem, double time, double contentDuration) {
      return isWithinPreloadWindow(adItem, time, contentDuration);
   }

   public static final boolean isPlayTime(ScheduledAdItem adItem, double time, double contentDuration) {
      return hasReachedAdTime(adItem, time, contentDuration);
   }
}
