/*
 * Keeps a download state for each stream in a ConcurrentHashMap. Each ExoPlayer StreamKey is
 * converted to a StateKey of its period, group and track indices.
 */
package com.bitmovin.player.offline.progress;

import com.bitmovin.player.offline.options.OfflineOptionEntryState;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.concurrent.ConcurrentHashMap;

public class OfflineStateStore {
    private final ConcurrentHashMap<StateKey, OfflineOptionEntryState> states = new ConcurrentHashMap<>();

    public final OfflineOptionEntryState getState(StreamKey key) {
        // A key with no entry reads as NOT_DOWNLOADED, which matches setState removing entries set
        // to that value.
        OfflineOptionEntryState offlineOptionEntryState = states.get(StateKeyKt.toStateKey(key));
        return offlineOptionEntryState == null ? OfflineOptionEntryState.NOT_DOWNLOADED : offlineOptionEntryState;
    }

    public void clear() {
        states.clear();
    }

    public final void setState(StreamKey key, OfflineOptionEntryState value) {
        // NOT_DOWNLOADED is the default, so it is not stored
        if (value == OfflineOptionEntryState.NOT_DOWNLOADED) {
            states.remove(StateKeyKt.toStateKey(key));
        } else {
            states.put(StateKeyKt.toStateKey(key), value);
        }
    }
}
