/*
 * Predicate object for FrameRateKt.removeWhile that flags timestamps to drop from the one-second
 * frame history.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.video.FrameRateKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Matches timestamps that are more than one second older than the given time.
public final class StaleTimestampFilter extends Lambda implements Function1 {
    public final long currentTime;

    public StaleTimestampFilter(long currentTime) {
        super(1);
        this.currentTime = currentTime;
    }

    public final boolean isStale(long timestamp) {
        // Strictly less than: with currentTime 5000, 3999 is stale and 4000 is kept.
        return timestamp < currentTime - 1_000L;
    }

    @Override
    public Object invoke(Object timestamp) {
        // Any Number argument is unboxed to long; other types fail the cast.
        return isStale(((Number) timestamp).longValue());
    }
}
