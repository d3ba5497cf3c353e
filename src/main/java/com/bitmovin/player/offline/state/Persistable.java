/*
 * Contract for records that write themselves as an int version, a UTF name and a body. Each is
 * paired with a Deserializer that TrackState.readPersistable selects by name and version.
 */
package com.bitmovin.player.offline.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable<K> extends Comparable<K> {
    void write(DataOutputStream output) throws IOException;

    abstract static class Deserializer {
        public final String name;
        public final int version;

        public Deserializer(String name, int version) {
            this.name = name;
            this.version = version;
        }

        public abstract Persistable read(DataInputStream input, int version) throws IOException;
    }
}
