package com.bitmovin.player.offline.state;

import i.d.a.b.d2.d_2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CacheStateStore extends StoreBase {
    public CacheStateStore(File file) {
        this.file = file;
        this.cache = new d_2(file);
    }

    /**
     * Stores the enum name as a UTF string, so renaming a constant makes older files unreadable.
     */
    public void saveState(DownloadState state) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(this.cache.e());
            output.writeUTF(state.name());
            this.cache.b(output);
            // Cleared so the finally block does not close the stream again after b has received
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
        // The default when no file exists or reading throws an IOException.
        DownloadState state = DownloadState.RESUMABLE;
        if (!this.file.exists()) {
            return state;
        }

        InputStream inputStream = null;
        try {
            inputStream = this.cache.d();
            DataInputStream input = new DataInputStream(inputStream);

            try {
                state = DownloadState.valueOf(input.readUTF());
            } catch (IllegalArgumentException e) {
                state = DownloadState.SUSPENDED;

                try {
                    this.saveState(state);
                } catch (IOException saveError) {
                    saveError.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Read failures are only logged, and the caller gets the value state held at that
            // point.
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
