/*
 * Helpers for the frame-rate measurement: averaging the gaps in a timestamp list and pruning a
 * list from its front.
 */
package com.bitmovin.player.video;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FrameRateKt {
    // Average of the differences between consecutive timestamps, NaN if there are none.
    private static final float computeAverageInterval(List<Long> timestamps) {
        Iterator<Long> iterator = timestamps.iterator();
        List<Long> intervals;
        if (!iterator.hasNext()) {
            intervals = CollectionsKt.emptyList();
        } else {
            intervals = new ArrayList<>();
            Long previous = iterator.next();
            while (iterator.hasNext()) {
                Long next = iterator.next();
                // Example: [0, 40, 90] gives intervals [40, 50] and an average of 45; a single
                // timestamp gives no intervals and so NaN.
                intervals.add(next.longValue() - previous.longValue());
                previous = next;
            }
        }

        double sum = 0.0;
        int count = 0;
        for (Long interval : intervals) {
            sum += (double) interval.longValue();
            // Guards the int counter against wrapping past Integer.MAX_VALUE.
            if (++count < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        return (float) (count == 0 ? Double.NaN : sum / count);
    }

    public static final float averageInterval(List<Long> list) {
        return computeAverageInterval(list);
    }

    public static final <T> boolean removeWhile(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
        return removeWhileImpl(iterable, predicate);
    }

    // Removes leading elements as long as they match the predicate.
    private static final <T> boolean removeWhileImpl(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
        boolean removed = false;
        Iterator<? extends T> iterator = iterable.iterator();

        // Stops at the first element that fails the predicate; next() has already consumed it, but
        // only matching elements are removed, so any later matches stay.
        while (iterator.hasNext() && predicate.invoke(iterator.next()).booleanValue()) {
            // The iterator must support removal; the iterator of a read-only list throws
            // UnsupportedOperationException here.
            iterator.remove();
            removed = true;
        }

        return removed;
    }
}
