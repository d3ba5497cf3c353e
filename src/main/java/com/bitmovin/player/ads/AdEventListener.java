/*
 * Adds nothing of its own to AdPlaybackListener. The nested holder gives Java callers static entry
 * points that forward each default callback, with its listener and quartile, to
 * AdPlaybackListener.DefaultImpls.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdQuartile;

public interface AdEventListener extends AdPlaybackListener {

    /**
     * Each static method passes the listener, and for quartiles the quartile, straight to the
     * matching AdPlaybackListener default, so Java implementers can reuse it.
     */
    final class AdEventListenerDefaults {
        public static void onEnded(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onEnded(adEventListener);
        }

        public static void onError(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onError(adEventListener);
        }

        public static void onQuartileReached(AdEventListener adEventListener, AdQuartile quartile) {
            AdPlaybackListener.DefaultImpls.onQuartileReached(adEventListener, quartile);
        }

        public static void onReleased(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onReleased(adEventListener);
        }

        public static void onLoaded(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onLoaded(adEventListener);
        }

        public static void onStart(AdEventListener adEventListener) {
            AdPlaybackListener.DefaultImpls.onStart(adEventListener);
        }
    }
}
