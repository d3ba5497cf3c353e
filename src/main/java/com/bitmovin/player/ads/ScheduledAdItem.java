/*
 * Tracks one configured ad item through loading and playback: which of its sources the waterfall
 * is on, its load state, the ads manager it is bound to, and the break, configuration and ad built
 * for it. Three delegating listeners kept as fields are what get registered with an ads manager;
 * they fan incoming events out to the listener sets filled through the add methods, so callers
 * register once here and stay registered across manager swaps. The ad-event delegate also records
 * break-ready and fetch-failure flags and builds an AdBreak from the event data when a break is
 * ready. Offsets come from the item's position, cached per content duration.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ScheduledAdItem {
   private static Logger log = LoggerFactory.getLogger(ScheduledAdItem.class);
   /**
    * Offset last computed by resolveOffset for the duration held in contentDuration.
    */
   private double cachedOffset;
   private AdLoadState state;
   private AdsManager adsManager;
   /**
    * Starts at Double.MIN_VALUE, the smallest positive double, so the first resolveOffset call
    * computes even for a duration of 0; it is also the post-roll time used when a ready break
    * reports -1.
    */
   private double contentDuration;
   private Set<AdStateListener> stateListeners;
   private Set<AdEvent.AdEventListener> adEventListeners;
   private Set<AdErrorEvent.AdErrorListener> adErrorListeners;
   private Set<OnErrorListener> errorListeners;
   private SourceItem sourceItem;
   private AdBreak adBreak;
   private AdConfiguration adConfiguration;
   private Ad ad;
   private AdItem adItem;
   private int waterfallIndex;
   private boolean adBreakReady;
   private boolean adBreakFetchFailed;
   /**
    * Returned by getErrorListener for registration elsewhere; it forwards each error to every
    * listener added through addErrorListener.
    */
   private OnErrorListener errorListener = new OnErrorListener() {
      @Override
      public void onError(ErrorEvent eve) {
         Iterator iterator = ScheduledAdItem.this.errorListeners.iterator();

         while(iterator.hasNext()) {
            OnErrorListener current = (OnErrorListener)iterator.next();
            current.onError(eve);
         }

      }
   };
   private AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
      @Override
      public void onAdEvent(AdEvent event) {
         switch(event.getType()) {
         case AD_BREAK_FETCH_ERROR:
            ScheduledAdItem.getLogger().warn("An ad break fetch error occurred.");
            ScheduledAdItem.this.adBreakFetchFailed = true;
            break;
         // The break is built and the flag set before forwarding, so listeners handling this event
         // already see getAdBreak and isAdBreakReady updated.
         case AD_BREAK_READY:
            ScheduledAdItem.this.createAdBreakFromParams((Map<String, String>)event.getAdData());
            ScheduledAdItem.this.adBreakReady = true;
         }

         // Every event, including the two handled above, reaches every registered listener.
         Iterator iterator = ScheduledAdItem.this.adEventListeners.iterator();

         while(iterator.hasNext()) {
            AdEvent.AdEventListener current = (AdEvent.AdEventListener)iterator.next();
            current.onAdEvent(event);
         }

      }
   };

   private AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
      @Override
      public void onAdError(AdErrorEvent e) {
         Iterator iterator = ScheduledAdItem.this.adErrorListeners.iterator();

         while(iterator.hasNext()) {
            AdErrorEvent.AdErrorListener current = (AdErrorEvent.AdErrorListener)iterator.next();
            current.onAdError(e);
         }

      }
   };

   public ScheduledAdItem(AdItem item) {
        adItem = item;
        waterfallIndex = 0;
        contentDuration = Double.MIN_VALUE;
        state = AdLoadState.NOT_LOADED;
        stateListeners = new HashSet<>();
        adEventListeners = new HashSet<>();
        adErrorListeners = new HashSet<>();
        errorListeners = new HashSet<>();
        adBreak = null;
        adConfiguration = null;
        ad = null;
   }

   private void notifyStateListeners() {
      // Iterates over a copy so a listener may add or remove state listeners during the callback
      // without disturbing the loop.
      Iterator iterator = new HashSet<AdStateListener>(this.stateListeners).iterator();

      while(iterator.hasNext()) {
         AdStateListener current = (AdStateListener)iterator.next();
         current.onAdStateChanged(this, this.state);
      }

   }

    // the offset is only recomputed when the content duration changes
    public double resolveOffset(double contentDuration) {
        if (this.contentDuration != contentDuration) {
            this.contentDuration = contentDuration;
            cachedOffset = TimeOffsetParser.parseOffset(adItem.getPosition(), contentDuration);
        }
        return cachedOffset;
    }

   public void addErrorListener(OnErrorListener errorListener) {
      this.errorListeners.add(errorListener);
   }

   public void setSourceItem(SourceItem sourceItem) {
    this.sourceItem = sourceItem;
  }

  public void setAd(Ad ad) {
    this.ad = ad;
    // Appends the ad to the current break only once; with no break set the ad is just stored.
    if (ad != null && this.adBreak != null){
      List<Ad> ads = this.adBreak.getAds();
      if (!ads.contains(ad)) {
          ads.add(ad);
      }
    }
  }

  public void setAdBreak(AdBreak adBreak) {
    this.adBreak = adBreak;
  }

  public void setAdConfiguration(AdConfiguration config) {
    this.adConfiguration = config;
  }

   public void setState(AdLoadState state) {
      // Listeners hear only real changes; setting the current state again does nothing.
      if (this.state != state) {
         this.state = state;
         this.notifyStateListeners();
      }

   }

   public void addStateListener(AdStateListener listener) {
      this.stateListeners.add(listener);
   }

   public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
      this.adErrorListeners.add(listener);
   }

   public void addAdEventListener(AdEvent.AdEventListener listener) {
      this.adEventListeners.add(listener);
   }

   public void setAdsManager(AdsManager manager) {
      // Detach the delegates from the old manager first so it stops driving this item; both flags
      // then restart false for the new one. Passing null only detaches.
      if (this.adsManager != null) {
         this.adsManager.removeAdEventListener(this.adEventListener);
         this.adsManager.removeAdErrorListener(this.adErrorListener);
      }

      this.adsManager = manager;
      this.adBreakReady = false;
      this.adBreakFetchFailed = false;
      if (this.adsManager != null) {
         this.adsManager.addAdEventListener(this.adEventListener);
         this.adsManager.addAdErrorListener(this.adErrorListener);
      }

   }

   public void clearErrorListeners() {
      this.errorListeners.clear();
   }

   public void removeStateListener(AdStateListener listener) {
      this.stateListeners.remove(listener);
   }

  public Ad getAd() {
    return ad;
  }

  public AdBreak getAdBreak() {
    return adBreak;
  }

  public AdConfiguration getAdConfiguration() {
    return adConfiguration;
  }

   public AdItem getAdItem() {
      return this.adItem;
   }

   public AdLoadState getState() {
      return this.state;
   }

   public AdsManager getAdsManager() {
      return this.adsManager;
   }

   public SourceItem getSourceItem() {
    return sourceItem;
   }

   public OnErrorListener getErrorListener() {
      return this.errorListener;
   }

   public int getWaterfallIndex() {
      return this.waterfallIndex;
   }

   public int getSourceCount() {
      return this.adItem.getSources().length;
   }

   public boolean advanceWaterfall() {
      // Stops at the last source: with three sources the index goes 0, 1, 2 and the next call
      // returns false; with no sources it returns false at once.
      if (this.getWaterfallIndex() < this.getSourceCount() - 1) {
         ++this.waterfallIndex;
         return true;
      } else {
         return false;
      }
   }

   public boolean hasNoAdCuePoints() {
      // False, not true, when no manager is bound yet.
      return this.getAdsManager() != null ? this.getAdsManager().getAdCuePoints().size() == 0 : false;
   }

   public boolean isAdBreakFetchFailed() {
     return adBreakFetchFailed;
   }

   public boolean isAdBreakReady() {
     return adBreakReady;
   }

   public void resetAdBreakFetchFailed() {
     adBreakFetchFailed = false;
   }

   public void resetAdBreakReady() {
     adBreakReady = false;
   }

   public static Logger getLogger() {
     return log;
   }

  private void createAdBreakFromParams(Map<String, String> adData) {
    double adBreakTime = 0.0D;
    // A missing key, a null value or unparsable text leaves the time at 0, which becomes a
    // pre-roll.
    if (adData != null && adData.containsKey("adBreakTime")) {
      String adBreakTimeValue = (String)adData.get("adBreakTime");
      if (adBreakTimeValue != null) {
        try {
          adBreakTime = Double.parseDouble(adBreakTimeValue);
        } catch (NumberFormatException e) {
          log.warn("Couldn't convert adBreakTime string to double. Value: {}", adBreakTimeValue);
        }
      }
    }

    String adBreakPosition;
    if (adBreakTime == 0.0D) {
      adBreakPosition = "pre";
    } else if (adBreakTime == -1.0D) {
      adBreakTime = contentDuration;
      adBreakPosition = "post";
    } else {
      // Locale.ROOT keeps a dot as decimal separator, so 30.5 becomes "30.500000", which
      // TimeOffsetParser accepts again.
      adBreakPosition = String.format(Locale.ROOT, "%f", adBreakTime);
    }

    setAdBreak(new ScheduledAdBreak(UUID.randomUUID().toString(), adBreakTime, adBreakPosition, new AdTag("", AdTagType.VAST)));
  }
}
