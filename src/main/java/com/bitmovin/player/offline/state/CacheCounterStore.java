/*
 * Persists a single int counter in one file through an AtomicFile, so a write either fully
 * replaces the previous value or leaves it intact. A count of zero is stored by deleting the file,
 * and loadCount reads a missing file as zero, so saving and then loading zero round-trips with no
 * file on disk.
 */
package com.bitmovin.player.offline.state;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CacheCounterStore extends StoreBase {

    public CacheCounterStore(File file) {
        this.file = file;
        this.cache = new AtomicFile(file);
    }

    public void saveCount(int count) throws IOException {
        // Zero deletes the file through the shared clear, so a zero value is never written as an
        // int.
        if (count == 0) {
            this.clear();
        } else {
            DataOutputStream output = null;
            try {
                output = new DataOutputStream(this.cache.startWrite());
                output.writeInt(count);
                this.cache.endWrite(output);
                // Cleared so the finally block does not close the stream again after endWrite has
                // received it.
                output = null; // closed below only when writing failed
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }

            }
        }
    }

    public int loadCount() {
        // The plain file is checked first, so a missing file yields 0 without opening the
        // AtomicFile.
        if (!this.file.exists()) {
            return 0;
        } else {
            int count = 0;
            InputStream inputStream = null;

            try {
                inputStream = this.cache.openRead();
                DataInputStream input = new DataInputStream(inputStream);
                count = input.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }

            }

            return count;
        }
    }
}
