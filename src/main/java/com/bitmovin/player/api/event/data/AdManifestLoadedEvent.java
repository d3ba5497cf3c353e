/*
 * Event for a loaded ad manifest; it holds the ad configuration and download time, and passes the
 * ad break to the AdBreakEvent superclass.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;

public class AdManifestLoadedEvent extends AdBreakEvent {
    private AdConfiguration adConfiguration;
    /**
     * This is a boxed Long, so a null download time stays null rather than defaulting to zero.
     */
    private Long downloadTime;

    public AdManifestLoadedEvent(AdConfiguration adConfiguration, AdBreak adBreak, Long downloadTime) {
        super(adBreak);
        this.adConfiguration = adConfiguration;
        this.downloadTime = downloadTime;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    /**
     * @return the download time
     */
    public Long getDownloadTime() {
        return downloadTime;
    }
}
