package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.model.advertising.AdConfiguration;

/**
 * An error event that may also name the failed ad item and its ad configuration. Every constructor
 * ends in the four-argument one, so fields not passed stay null.
 */
public class AdErrorEvent extends ErrorEvent {
    private AdItem adItem;
    private AdConfiguration adConfiguration;

    /**
     * @param code   Error code
     * @param reason Reason
     */
    public AdErrorEvent(int code, String reason) {
        // Neither ad item nor configuration is known; both stay null.
        this(null, code, reason, null);
    }

    /**
     * @param code   Error code
     * @param reason Reason
     * @param adConfiguration AdConfiguration
     */
    public AdErrorEvent(int code, String reason, AdConfiguration adConfiguration) {
        this(null, code, reason, adConfiguration);
    }

    /**
     * @param adItem AdItem that failed playing
     * @param code   Error code
     * @param reason Reason
     */
    public AdErrorEvent(AdItem adItem, int code, String reason) {
        this(adItem, code, reason, null);
    }

    /**
     * @param adItem AdItem that failed playing
     * @param code   Error code
     * @param reason Reason
     * @param adConfiguration AdConfiguration
     */
    public AdErrorEvent(AdItem adItem, int code, String reason, AdConfiguration adConfiguration) {
        // Code and reason are kept by the base error event; only the ad-specific fields are stored
        // here.
        super(code, reason);
        this.adItem = adItem;
        this.adConfiguration = adConfiguration;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public AdItem getAdItem() {
        return adItem;
    }
}
