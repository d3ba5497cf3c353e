/*
 * Event for a started ad break; an ad break, when given, is handed to the AdBreakEvent superclass.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakStartedEvent extends AdBreakEvent {
    public AdBreakStartedEvent() {
    }

    public AdBreakStartedEvent(AdBreak adBreak) {
        super(adBreak);
    }
}
