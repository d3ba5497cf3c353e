/*
 * Event for a skipped ad; a supplied Ad is stored by the AdEvent superclass.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.Ad;

public class AdSkippedEvent extends AdEvent {
    @Deprecated
    public AdSkippedEvent() {
    }

    public AdSkippedEvent(Ad ad) {
        super(ad);
    }
}
