/*
 * StreamKey for an HLS track built from group and track indices plus a variant index. It is
 * written as a version 1 "hls" record holding the group, track and variant indices.
 */
package com.bitmovin.player.offline.state.tracks;

import com.bitmovin.player.offline.state.Persistable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HlsTrackKey extends StreamKey implements Persistable<StreamKey> {
    public static Deserializer type = new Deserializer("hls", 1) {
        @Override
        public Persistable read(DataInputStream input, int version) throws IOException {
            int groupIndex = input.readInt();
            int trackIndex = input.readInt();
            // Only version 1 or later carries the variant index; a version 0 record gets -1
            // instead.
            int variantIndex = version > 0 ? input.readInt() : -1;
            return new HlsTrackKey(groupIndex, trackIndex, variantIndex);
        }
    };
    private final int variantIndex;

    public HlsTrackKey(int groupIndex, int trackIndex, int variantIndex) {
        // No period index is passed or written, so it is not kept across a save and load.
        super(groupIndex, trackIndex);
        this.variantIndex = variantIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(1);
        output.writeUTF("hls");
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
        output.writeInt(variantIndex);
    }
}
