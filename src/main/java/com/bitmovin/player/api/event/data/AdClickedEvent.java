/*
 * Event carrying the click-through URL of a clicked ad, kept exactly as passed, null included.
 */
package com.bitmovin.player.api.event.data;

public class AdClickedEvent extends BitmovinPlayerEvent {
    private String clickThroughUrl;

    public AdClickedEvent(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
}
