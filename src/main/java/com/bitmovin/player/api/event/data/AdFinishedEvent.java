/*
 * Event for a finished ad; a supplied Ad is stored by the AdEvent superclass.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.Ad;

public class AdFinishedEvent extends AdEvent {
    @Deprecated
    public AdFinishedEvent() {
    }

    public AdFinishedEvent(Ad ad) {
        super(ad);
    }
}
