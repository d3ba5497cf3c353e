package com.bitmovin.player.util;

/**
 * A source of the current time.
 */
public interface Clock {
    /**
     * The current time in milliseconds since the epoch.
     */
    long getCurrentTime();
}
