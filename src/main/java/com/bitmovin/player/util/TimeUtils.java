package com.bitmovin.player.util;

/**
 * Conversions between the player's time units.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Seconds to whole milliseconds, e.g. 1.5 gives 1500.
     */
    public static long toMillis(double seconds) {
        return (long) (seconds * 1000.0);
    }

    /**
     * Milliseconds to seconds, e.g. 1500 gives 1.5.
     */
    public static double millisToSeconds(long millis) {
        return millis / 1000.0;
    }

    /**
     * Seconds to milliseconds, truncated toward zero, e.g. 1.9999 gives 1999.
     */
    public static long secondsToMillis(double seconds) {
        return (long) (seconds * 1000);
    }

    /**
     * Seconds to microseconds, truncated toward zero, e.g. 1.5 gives 1500000.
     */
    public static long secondsToMicros(double seconds) {
        return (long) (seconds * 1e6);
    }

    /**
     * Milliseconds to microseconds, e.g. 2500 gives 2500000.
     */
    public static long millisToMicros(long millis) {
        return millis * 1000;
    }
}
