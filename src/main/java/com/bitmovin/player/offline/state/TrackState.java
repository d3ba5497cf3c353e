/*
 * Wraps one Persistable with an int version and handles its binary framing. write emits format
 * version 1, the stored version, then the persistable's own version, name and body record.
 * readTrackState reads that back and also accepts format 0, which carries an extra boolean before
 * the record.
 */
package com.bitmovin.player.offline.state;

import com.google.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackState {
    private Persistable serializer;
    private int version;

    public TrackState(Persistable serializer, int version) {
        this.serializer = serializer;
        this.version = version;
    }

    public static Persistable readPersistable(DataInputStream input, Persistable.Deserializer... deserializers) throws IOException {
        int version = input.readInt();
        String name = input.readUTF();

        for (Persistable.Deserializer deserializer : deserializers) {
            // The first deserializer with a matching name whose version is at least the stored one
            // wins. For example, a "dash" record stored as version 1 matches DashTrackKey.type
            // (version 1), while a stored version 2 matches nothing and ends in the exception
            // below.
            if (name.equals(deserializer.name) && deserializer.version >= version) {
                return deserializer.read(input, version);
            }
        }

        throw new DownloadException("No deserializer found for:" + name + ", " + version);
    }

    public static TrackState readTrackState(InputStream inputStream, Persistable.Deserializer... deserializers) throws IOException {
        DataInputStream dis = new DataInputStream(inputStream);
        int version = dis.readInt();
        int persistableVersion = dis.readInt();
        if (version == 0) {
            // Format 0 has an extra boolean; it is read and dropped to keep the stream aligned
            // with the record that follows.
            dis.readBoolean();
        }

        Persistable serializer = readPersistable(dis, deserializers);
        return new TrackState(serializer, persistableVersion);
    }

    public static void write(TrackState state, OutputStream os) throws IOException {
        int version = 1;
        DataOutputStream output = new DataOutputStream(os);
        output.writeInt(version);
        output.writeInt(state.version);
        state.serializer.write(output);
        output.flush();
    }

    public Persistable getSerializer() {
        return this.serializer;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }
}
