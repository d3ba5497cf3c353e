/*
 * Holds one analytics license key string, set in the constructor and only read afterwards.
 */
package com.bitmovin.player.model.licensing;

public class AnalyticsLicenseData {
    private String key;

    public AnalyticsLicenseData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
