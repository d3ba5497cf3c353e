/*
 * Converts an ExoPlayer StreamKey into a StateKey by copying its period, group and track indices,
 * for use as OfflineStateStore keys.
 */
package com.bitmovin.player.offline.progress;

import com.google.android.exoplayer2.offline.StreamKey;

public final class StateKeyKt {
    public static final StateKey toStateKey(StreamKey $this$toStateKey) {
        return createStateKey($this$toStateKey);
    }

    private static final StateKey createStateKey(StreamKey key) {
        return new StateKey(key.periodIndex, key.groupIndex, key.trackIndex);
    }
}
