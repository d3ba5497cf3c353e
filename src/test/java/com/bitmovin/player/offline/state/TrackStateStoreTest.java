/*
 * Checks the binary file in which track states are saved and then read back through the
 * deserializers in OfflineTrackDefaults. Covered cases: a round trip of DASH, HLS and thumbnail
 * keys, deletion of the file when nothing is saved, rejection of a key version or file layout
 * newer than the reader, and reading of version-0 records. The hand-written files set out that
 * layout field by field.
 */
package com.bitmovin.player.offline.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.offline.OfflineTrackDefaults;
import com.bitmovin.player.offline.state.tracks.DashTrackKey;
import com.bitmovin.player.offline.state.tracks.HlsTrackKey;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrackStateStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trackStatesWrittenToTheFolderAreReadBackByANewStore() throws IOException {
        File file = new File(folder.getRoot(), "tracks.state");
        // Each TrackState pairs a key with a version number; one store writes the file and a
        // separate store reads it.
        TrackStateStoreKt.create(file).save(
                new TrackState(new DashTrackKey(1, 2, 3, 4), 7),
                new TrackState(new HlsTrackKey(5, 6, 7), 8),
                new TrackState(new ThumbType(), 9));

        TrackState[] states = TrackStateStoreKt.create(file).load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS);

        assertEquals(3, states.length);
        assertTrue(states[0].getSerializer() instanceof DashTrackKey);
        // Only the first three DashTrackKey values are checked as StreamKey indices; the 4 is not
        // checked.
        assertKey(1, 2, 3, states[0]);
        assertEquals(7, states[0].getVersion());
        assertTrue(states[1].getSerializer() instanceof HlsTrackKey);
        // HlsTrackKey(5, 6, 7) is expected to read back with period 0, group 5 and track 6.
        assertKey(0, 5, 6, states[1]);
        assertTrue(states[2].getSerializer() instanceof ThumbType);
        assertEquals(9, states[2].getVersion());
    }

    @Test
    public void savingNoStatesDeletesTheFile() throws IOException {
        File file = new File(folder.getRoot(), "tracks.state");
        TrackStateStore store = new TrackStateStore(file);
        // A single save creates the file, which the next assertion relies on.
        store.save(new TrackState(new ProgressiveType(), 1));
        assertTrue(file.exists());

        // Saving no states deletes the file, and loading the missing file then gives an empty
        // array instead of failing.
        store.save();

        assertFalse(file.exists());
        assertEquals(0, store.load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS).length);
    }

    @Test
    public void aRecordNewerThanItsDeserializerIsRejected() throws IOException {
        File file = new File(folder.getRoot(), "tracks.state");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(0); // file version
            out.writeInt(1); // track count
            out.writeInt(1); // record version
            out.writeInt(0); // track state version
            out.writeInt(2); // dash key version, above the reader's 1
            // The "dash" tag selects the DASH deserializer, which must reject the key version 2
            // written above with a DownloadException.
            out.writeUTF("dash");
        }

        try {
            new TrackStateStore(file).load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof DownloadException);
        }
    }

    @Test
    public void versionZeroRecordsSkipTheirFlagAndReadWithoutVariant() throws IOException {
        File file = new File(folder.getRoot(), "tracks.state");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(0);
            out.writeInt(1);
            out.writeInt(0); // record version 0 carries a flag
            // Track state version 3, which getVersion must return below.
            out.writeInt(3);
            // The flag that only version-0 records carry; if the reader did not skip it, every
            // field after it would be read out of place.
            out.writeBoolean(true);
            out.writeInt(0); // hls key version 0: no variant index
            out.writeUTF("hls");
            // HLS group 4 and track 5, expected below as period 0, group 4, track 5.
            out.writeInt(4);
            out.writeInt(5);
        }

        TrackState[] states = new TrackStateStore(file).load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS);

        assertKey(0, 4, 5, states[0]);
        assertEquals(3, states[0].getVersion());
    }

    @Test(expected = IOException.class)
    public void aFileOfANewerLayoutIsRejected() throws IOException {
        File file = new File(folder.getRoot(), "tracks.state");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // File layout version 1, above the 0 the other tests write, followed by a zero track
            // count; loading must throw IOException.
            out.writeInt(1);
            out.writeInt(0);
        }
        loadThrowing(new TrackStateStore(file));
    }

    private static void assertKey(int period, int group, int track, TrackState state) {
        StreamKey key = (StreamKey) state.getSerializer();
        // All three indices are compared as one dotted string, so a failure shows every index at
        // once.
        assertEquals(period + "." + group + "." + track, key.periodIndex + "." + key.groupIndex + "." + key.trackIndex);
    }

    private static void loadThrowing(TrackStateStore store) throws IOException {
        store.load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS);
    }
}
