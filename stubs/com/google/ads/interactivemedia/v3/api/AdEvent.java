// Stand-in for the IMA SDK AdEvent: an event of the ads manager, its type, ad and data.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class AdEvent {
    private final AdEventType type;
    private final Ad ad;
    private final Map<String, String> adData;

    public AdEvent(AdEventType type, Ad ad, Map<String, String> adData) {
        this.type = type;
        this.ad = ad;
        this.adData = adData;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    public Map<String, String> getAdData() {
        return adData;
    }

    /**
     * This enum has fewer types than the SDK's, which also has LOADED, LOG and AD_PROGRESS, among
     * others.
     */
    public enum AdEventType {
        AD_BREAK_FETCH_ERROR,
        AD_BREAK_READY,
        ALL_ADS_COMPLETED,
        CLICKED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        FIRST_QUARTILE,
        MIDPOINT,
        PAUSED,
        RESUMED,
        SKIPPED,
        STARTED,
        TAPPED,
        THIRD_QUARTILE
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
