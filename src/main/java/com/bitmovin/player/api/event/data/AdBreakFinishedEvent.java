/*
 * Event for a finished ad break; an ad break, when given, is handed to the AdBreakEvent
 * superclass.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakFinishedEvent extends AdBreakEvent {
    public AdBreakFinishedEvent() {
    }

    public AdBreakFinishedEvent(AdBreak adBreak) {
        super(adBreak);
    }
}
