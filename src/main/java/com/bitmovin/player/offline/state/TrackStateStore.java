/*
 * Saves and loads an array of TrackState records in one file through an AtomicFile. The file holds
 * format version 0, the record count, then each record as written by TrackState.write. load
 * reverses this with the given deserializers, which must cover every name in the file or loading
 * fails. An empty save deletes the file, and load returns an empty array for a missing file, so
 * the two round-trip.
 */
package com.bitmovin.player.offline.state;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TrackStateStore {
    private final File file;
    private final AtomicFile cache;

    public TrackStateStore(File file) {
        this.file = file;
        this.cache = new AtomicFile(file);
    }

    public void save(TrackState... trackStates) throws IOException {
        // No records means no file, which matches the empty result load gives for a missing file.
        if (trackStates.length == 0) {
            this.cache.delete();
        } else {
            DataOutputStream output = null;

            try {
                int version = 0;
                output = new DataOutputStream(this.cache.startWrite());
                output.writeInt(version);
                output.writeInt(trackStates.length);

                // Every record goes through the same stream before endWrite, so readers see either
                // all records or the previous file.
                for (TrackState state : trackStates) {
                    TrackState.write(state, output);
                }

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

    public TrackState[] load(Persistable.Deserializer... deserializers) {
        try {
            if (!this.file.exists()) {
                return new TrackState[0];
            } else {
                InputStream inputStream = null;

                TrackState[] result;
                try {
                    inputStream = this.cache.openRead();
                    DataInputStream input = new DataInputStream(inputStream);
                    int version = input.readInt();
                    // Only file format 0 is read; any higher version stops loading with an
                    // exception.
                    if (version > 0) {
                        throw new IOException("Unsupported track state file version: " + version);
                    }

                    int trackCount = input.readInt();
                    // The count comes straight from the file; a negative value makes this
                    // allocation throw.
                    TrackState[] states = new TrackState[trackCount];

                    for (int i = 0; i < trackCount; ++i) {
                        states[i] = TrackState.readTrackState(input, deserializers);
                    }

                    result = states;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }

                }

                return result;
            }
        } catch (IOException e) {
            // the signature declares no checked exception, so it is rethrown unchecked
            throw rethrow(e);
        }
    }

    public File getFile() {
        // Builds a new File from the absolute path, so callers get a separate File object rather
        // than the stored field.
        return new File(this.file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
