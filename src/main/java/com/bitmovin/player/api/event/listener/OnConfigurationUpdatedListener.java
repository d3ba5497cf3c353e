package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link ConfigurationUpdatedEvent}.
 */
public interface OnConfigurationUpdatedListener extends EventListener<ConfigurationUpdatedEvent> {
    void onConfigurationUpdated(ConfigurationUpdatedEvent configurationUpdatedEvent);
}
