package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link LicenseValidatedEvent}.
 */
public interface OnLicenseValidatedListener extends EventListener<LicenseValidatedEvent> {
    void onLicenseValidated(LicenseValidatedEvent licenseValidatedEvent);
}
