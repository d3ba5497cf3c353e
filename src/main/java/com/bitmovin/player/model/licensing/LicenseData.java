/*
 * Wraps the analytics license data in one object; the constructor sets it and the getter returns
 * the same reference.
 */
package com.bitmovin.player.model.licensing;

public class LicenseData {
    private AnalyticsLicenseData analytics;

    public LicenseData(AnalyticsLicenseData analytics) {
        this.analytics = analytics;
    }

    public AnalyticsLicenseData getAnalytics() {
        return analytics;
    }
}
