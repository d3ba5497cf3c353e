/*
 * Event carrying the ad quartile that was reached, as the AdQuartile value passed at construction.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdQuartile;

public class AdQuartileEvent extends BitmovinPlayerEvent {

    private AdQuartile quartile;

    public AdQuartileEvent(AdQuartile quartile) {
        this.quartile = quartile;
    }

    public AdQuartile getQuartile() {
        return quartile;
    }
}
