// Stand-in for ExoPlayer 2.x Clock: the time source of adaptive track selections.
package com.google.android.exoplayer2.util;

public interface Clock {
    Clock DEFAULT = android.os.SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
