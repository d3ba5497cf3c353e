/*
 * Checks that the offline state store matches entries by period, group and track index alone. A
 * DashTrackKey carrying a fourth value is found by a plain StreamKey with the same three indices,
 * and an index that was never set reads as NOT_DOWNLOADED.
 */
package com.bitmovin.player.offline.progress;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.state.tracks.DashTrackKey;
import com.google.android.exoplayer2.offline.StreamKey;

import org.junit.Test;

public class OfflineStateStoreTest {

    @Test
    public void aStateIsFoundByTrackIndicesWhateverKeyClassCarriesThem() {
        OfflineStateStore store = new OfflineStateStore();
        store.setState(new DashTrackKey(0, 1, 2, 5), OfflineOptionEntryState.DOWNLOADED);

        assertEquals(OfflineOptionEntryState.DOWNLOADED, store.getState(new StreamKey(0, 1, 2)));
        assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, store.getState(new StreamKey(0, 1, 3)));
    }
}
