package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A provider that sets a viewing direction.
 */
public interface OrientationProvider {

    /**
     * Disable the orientation provider.
     */
    void disable();

    /**
     * Enable the orientation provider.
     */
    void enable();

    /**
     * Get the current viewing direction.
     * @return viewing direction currently set by this provider
     */
    ViewingDirection getViewingDirection();

    /**
     * Check if the orientation provider has been enabled.
     * @return whether the provider is currently enabled
     */
    boolean isEnabled();
}
