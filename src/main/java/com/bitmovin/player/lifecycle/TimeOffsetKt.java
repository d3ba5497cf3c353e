package com.bitmovin.player.lifecycle;

public final class TimeOffsetKt {
    // Offset in seconds from now to the given time, capped at zero
    public static final double offsetFromNow(double timestampSeconds) {
        // Example: a timestamp 5 seconds ago gives -5.0; any future timestamp gives 0.0.
        double offset = timestampSeconds - (System.currentTimeMillis() / 1000.0d);
        if (offset > 0) {
            return 0.0d;
        }
        return offset;
    }
}
