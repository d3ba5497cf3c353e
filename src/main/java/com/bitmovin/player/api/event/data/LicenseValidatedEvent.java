/*
 * Wraps one LicenseData for listeners; getData returns the exact reference passed to the
 * constructor, null included.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.licensing.LicenseData;

public class LicenseValidatedEvent extends BitmovinPlayerEvent {

    private LicenseData data;

    public LicenseValidatedEvent(LicenseData data) {
        this.data = data;
    }

    public LicenseData getData() {
        return data;
    }
}
