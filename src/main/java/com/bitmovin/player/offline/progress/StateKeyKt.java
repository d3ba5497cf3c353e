package com.bitmovin.player.offline.progress;

import i.d.a.b.w1.j0;

/**
 * Converts a track key into the value-typed StateKey used for map lookups.
 */
public final class StateKeyKt {
    public static final StateKey toStateKey(j0 $this$toStateKey) {
        return createStateKey($this$toStateKey);
    }

    private static final StateKey createStateKey(j0 key) {
        // Only period, group and track index form the key, so keys equal in these three map to the
        // same entry.
        return new StateKey(key.periodIndex, key.groupIndex, key.trackIndex);
    }
}
