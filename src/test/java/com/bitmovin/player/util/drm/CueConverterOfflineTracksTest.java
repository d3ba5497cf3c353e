/*
 * Checks CueConverter.getOfflineTracks on an offline source item. When the item is restricted to
 * offline play, the stream keys come from the track-state file saved in its folder. Otherwise the
 * method returns null rather than an empty list. Each test works in a fresh temporary folder.
 */
package com.bitmovin.player.util.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.state.ThumbType;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStore;
import com.bitmovin.player.offline.state.tracks.DashTrackKey;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CueConverterOfflineTracksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anOfflineOnlySourceGivesTheStreamKeysStoredInItsTrackStateFile() throws IOException {
        File stateFile = new File(folder.getRoot(), "tracks.state");
        // Two states are saved but only the DASH one yields a key: its second and third values
        // become group index 1 and track index 2, and the thumbnail state adds no key.
        new TrackStateStore(stateFile).save(
                new TrackState(new DashTrackKey(0, 1, 2, 0), 1),
                new TrackState(new ThumbType(), 1));
        OfflineSourceItem item = new OfflineSourceItem("http://127.0.0.1/manifest.mpd", null, folder.getRoot(), stateFile, true);

        List<StreamKey> tracks = CueConverter.getOfflineTracks(item);

        assertEquals(1, tracks.size());
        assertEquals(1, tracks.get(0).groupIndex);
        assertEquals(2, tracks.get(0).trackIndex);
    }

    @Test
    public void aSourceNotRestrictedToOfflineHasNoOfflineTracks() {
        File stateFile = new File(folder.getRoot(), "tracks.state");
        // No state file is written here, and the false flag alone leads to null.
        OfflineSourceItem item = new OfflineSourceItem("http://127.0.0.1/manifest.mpd", null, folder.getRoot(), stateFile, false);

        assertNull(CueConverter.getOfflineTracks(item));
    }
}
