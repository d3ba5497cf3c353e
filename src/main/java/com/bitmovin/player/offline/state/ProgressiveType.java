/*
 * Body-less track marker: write emits only version 0 and the name "progressive", and the
 * Deserializer reads nothing further and returns a new instance. compareTo returns 0, so all
 * instances compare equal.
 */
package com.bitmovin.player.offline.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressiveType implements Persistable<ProgressiveType> {
    public static Deserializer type = new Deserializer("progressive", 0) {
        @Override
        public Persistable read(DataInputStream input, int version) {
            return new ProgressiveType();
        }
    };

    @Override
    public int compareTo(ProgressiveType other) {
        return 0;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(0);
        output.writeUTF("progressive");
    }
}
