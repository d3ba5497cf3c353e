/*
 * Checks the file-backed store for an offline DRM license. A license written by one instance is
 * read back by a new instance on the same file, clear removes it, and a file shorter than its
 * header declares is rejected with the message "Invalid drm file".
 */
package com.bitmovin.player.offline.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineKeyStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoredLicenseIsReadBackFromTheFolderAndClearedOnRelease() {
        File file = new File(folder.getRoot(), "license.key");
        byte[] license = "offline-license-0123456789".getBytes();
        // A new instance is created for each step, which shows the license lives in the file and
        // not in object state.
        OfflineKeyStoreFactory.create(file).writeLicense(license);

        OfflineKeyStore reopened = OfflineKeyStoreFactory.create(file);
        assertArrayEquals(license, reopened.readLicense());

        reopened.clear();
        // After clear, a new store reads null instead of throwing.
        assertNull(OfflineKeyStoreFactory.create(file).readLicense());
    }

    @Test
    public void aTruncatedLicenseFileIsReportedInvalid() throws IOException {
        File file = new File(folder.getRoot(), "license.key");
        // The second int, 40, exceeds the 10 bytes that follow, so the file is truncated.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(0);
            out.writeInt(40);
            out.write(new byte[10]);
        }

        try {
            // Uses the constructor directly instead of the factory; any exception type passes as
            // long as its message matches.
            new OfflineKeyStore(file).readLicense();
            fail();
        } catch (Exception e) {
            assertEquals("Invalid drm file", e.getMessage());
        }
    }
}
