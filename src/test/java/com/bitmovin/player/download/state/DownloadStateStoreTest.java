/*
 * Checks that DownloadStateStore persists its state, task count and weight in three files of a
 * temporary folder. A second store opened on the same files reads back the first store's values.
 * Further tests cover reload(), a stored state name that is not a known constant, and removal of a
 * counter file that falls to zero.
 */
package com.bitmovin.player.download.state;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.offline.state.DownloadState;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadStateStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call builds a new store on the same three files; the TemporaryFolder rule gives every
     * test an empty folder.
     */
    private DownloadStateStore open() {
        return new DownloadStateStore(new File(folder.getRoot(), "tasks"), new File(folder.getRoot(), "weight"),
                new File(folder.getRoot(), "state"));
    }

    @Test
    public void aNewStoreForTheSameFolderReadsBackWhatWasWritten() {
        DownloadStateStore store = open();
        store.setState(DownloadState.SUSPENDED);
        store.incrementCount();
        store.incrementCount();
        // The stored weight becomes 30 + 20 = 50.
        store.addWeight(30);
        store.addWeight(20);

        DownloadStateStore reopened = open();
        assertEquals(DownloadState.SUSPENDED, reopened.getState());
        assertEquals(2, reopened.getCount());
        assertEquals(50, reopened.getWeight());
    }

    @Test
    public void reloadClearsTheFilesSoDefaultsAreRead() {
        DownloadStateStore store = open();
        store.setState(DownloadState.SUSPENDED);
        store.incrementCount();

        // Expected to clear the files, so both this store and a freshly opened one read the
        // defaults.
        store.reload();

        assertEquals(DownloadState.RESUMABLE, store.getState());
        assertEquals(0, store.getCount());
        assertEquals(DownloadState.RESUMABLE, open().getState());
    }

    @Test
    public void anUnknownStoredStateBecomesSuspendedAndIsRewritten() throws IOException {
        File stateFile = new File(folder.getRoot(), "state");
        // Writes the state file in writeUTF format, holding a name that is not a DownloadState
        // constant.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(stateFile))) {
            out.writeUTF("PAUSED_BY_OLDER_VERSION");
        }

        assertEquals(DownloadState.SUSPENDED, open().getState());
        // The store has replaced the stored name with SUSPENDED in the same UTF format.
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(stateFile))) {
            assertEquals("SUSPENDED", in.readUTF());
        }
    }

    @Test
    public void aZeroCountRemovesTheCounterFile() {
        DownloadStateStore store = open();
        store.addWeight(10);
        // 10 - 10 = 0; the weight file is then expected to be gone, while a new store still reads
        // 0.
        store.addWeight(-10);

        assertEquals(false, new File(folder.getRoot(), "weight").exists());
        assertEquals(0, open().getWeight());
    }
}
