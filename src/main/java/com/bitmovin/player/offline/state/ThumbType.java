/*
 * Body-less marker like ProgressiveType under the name "thumb": version 0 and the name are the
 * whole record, read back as a new instance, and every instance compares equal.
 */
package com.bitmovin.player.offline.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThumbType implements Persistable<ThumbType> {
    public static Deserializer type = new Deserializer("thumb", 0) {
        @Override
        public Persistable read(DataInputStream input, int version) {
            return new ThumbType();
        }
    };

    @Override
    public int compareTo(ThumbType other) {
        return 0;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(0);
        output.writeUTF("thumb");
    }
}
