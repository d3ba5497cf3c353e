// Stand-in for the IMA SDK Ad: the ad an ads manager plays; it knows only what the request and the player told it.
package com.google.ads.interactivemedia.v3.api;

public class Ad {
    private final String adId;
    private double duration = -1.0;
    private double skipTimeOffset = -1.0;
    // Read by reflection (the SDK has no getter for it); the stand-in parses no VAST, so it stays null.
    private String clickThroughUrl;

    Ad(String adId) {
        this.adId = adId;
    }

    void setDuration(double duration) {
        this.duration = duration;
    }

    public String getAdId() {
        return adId;
    }

    public double getDuration() {
        return duration;
    }

    public double getSkipTimeOffset() {
        return skipTimeOffset;
    }

    public boolean isSkippable() {
        return skipTimeOffset >= 0;
    }

    public boolean isLinear() {
        return true;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getVastMediaWidth() {
        return 0;
    }

    public int getVastMediaHeight() {
        return 0;
    }

    public int getVastMediaBitrate() {
        return 0;
    }

    // Like the SDK, an ad gives an empty string for a field its response did not hold.
    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getAdSystem() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getCreativeId() {
        return "";
    }

    public String getCreativeAdId() {
        return "";
    }

    public String getUniversalAdIdRegistry() {
        return "";
    }

    public String getUniversalAdIdValue() {
        return "";
    }

    public String getTraffickingParameters() {
        return "";
    }

    public String getDealId() {
        return "";
    }

    public String getContentType() {
        return "";
    }

    public String getSurveyUrl() {
        return "";
    }

    public String[] getAdWrapperIds() {
        return new String[0];
    }
}
