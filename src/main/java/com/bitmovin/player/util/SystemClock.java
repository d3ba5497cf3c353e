package com.bitmovin.player.util;

/**
 * Reads the current time from the system clock.
 */
public final class SystemClock implements Clock {
    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
