/*
 * Persists one DownloadState in a file through an AtomicFile, writing the constant's name with
 * writeUTF and reading it back with valueOf. A missing or unreadable file yields RESUMABLE. A
 * stored name that matches no constant is treated as SUSPENDED, and that value is written back so
 * the next load reads it directly.
 */
package com.bitmovin.player.offline.state;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CacheStateStore extends StoreBase {
    public CacheStateStore(File file) {
        this.file = file;
        this.cache = new AtomicFile(file);
    }

    public void saveState(DownloadState state) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(this.cache.startWrite());
            output.writeUTF(state.name());
            this.cache.endWrite(output);
            // Cleared so the finally block does not close the stream again after endWrite has received
            // it.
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

    public DownloadState loadState() {
        // This default is returned when the file is absent or when opening or reading it fails.
        DownloadState state = DownloadState.RESUMABLE;
        if (!this.file.exists()) {
            return state;
        }

        InputStream inputStream = null;
        try {
            inputStream = this.cache.openRead();
            DataInputStream input = new DataInputStream(inputStream);

            try {
                state = DownloadState.valueOf(input.readUTF());
            } catch (IllegalArgumentException e) {
                state = DownloadState.SUSPENDED;

                try {
                    // This rewrites the file while its read stream is still open; a failed rewrite
                    // only prints the error, and SUSPENDED is still returned.
                    this.saveState(state);
                } catch (IOException saveError) {
                    saveError.printStackTrace();
                }
            }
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

        return state;
    }
}
