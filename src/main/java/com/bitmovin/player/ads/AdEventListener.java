package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdQuartile;

public interface AdEventListener extends AdPlaybackListener {

    /**
     * Static forwarders so Java implementors can reuse the default handlers of AdPlaybackListener.
     */
    final class AdEventListenerDefaults {
        public static void onAdCompleted(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onAdCompleted(adEventListener);
        }

        public static void onAdPaused(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onAdPaused(adEventListener);
        }

        public static void onAdQuartile(AdEventListener adEventListener, AdQuartile quartile) {
            AdPlaybackListener.DefaultImpls.onAdQuartile(adEventListener, quartile);
        }

        public static void onAdResumed(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onAdResumed(adEventListener);
        }

        public static void onAdSkipped(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onAdSkipped(adEventListener);
        }

        public static void onAdStarted(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onAdStarted(adEventListener);
        }
    }
}
