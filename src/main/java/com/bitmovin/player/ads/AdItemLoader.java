/*
 * Loads a scheduled ad item in one synchronous call. It marks the item as loading, builds its
 * configuration from the item's replace-content duration, and attaches an error listener that
 * forwards errors to the current load listener. It then marks the item as loaded.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;

public final class AdItemLoader implements AdLoader {
   private AdLoadListener adListener;

   @Override
   public void release() {
   }

   @Override
   public void setListener(AdLoadListener listener) {
      this.adListener = listener;
   }

   @Override
   public synchronized void loadAd(final ScheduledAdItem scheduledAdItem) {
      if (scheduledAdItem != null) {
         // Both state changes happen within this call, so any state listener sees LOADING and then
         // LOADED before loadAd returns.
         scheduledAdItem.setState(AdLoadState.LOADING);
         AdItem adItem = scheduledAdItem.getAdItem();
         Double duration = adItem.getReplaceContentDuration();
         scheduledAdItem.setAdConfiguration(new DefaultAdConfiguration(duration));
         scheduledAdItem.addErrorListener(new OnErrorListener() {
            @Override
            public final void onError(ErrorEvent event) {
               // The listener is read when the error fires, not when the ad loads, so a listener
               // set later still gets errors; with no listener set, the error is dropped.
               AdLoadListener listener = AdItemLoader.this.adListener;
               if (listener != null) {
                  listener.onError(scheduledAdItem, event.getCode(), event.getMessage(), scheduledAdItem.getAdConfiguration());
               }

            }
         });
         scheduledAdItem.setState(AdLoadState.LOADED);
      }

   }
}
