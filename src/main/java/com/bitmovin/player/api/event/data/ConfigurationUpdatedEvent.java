/*
 * Event carrying the updated Configuration, which is held as passed and returned unchanged.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.Configuration;

public class ConfigurationUpdatedEvent extends BitmovinPlayerEvent {

    private Configuration configuration;

    public ConfigurationUpdatedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
