/*
 * StreamKey for a Smooth Streaming track plus a variant index, persisted as a version 1 "smooth"
 * record of group, track and variant indices. Its layout matches HlsTrackKey apart from the name.
 */
package com.bitmovin.player.offline.state.tracks;

import com.bitmovin.player.offline.state.Persistable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothTrackKey extends StreamKey implements Persistable<StreamKey> {
    public static Deserializer type = new Deserializer("smooth", 1) {
        @Override
        public Persistable read(DataInputStream input, int version) throws IOException {
            int groupIndex = input.readInt();
            int trackIndex = input.readInt();
            // Records older than version 1 stop after the track index and load with a variant
            // index of -1.
            int variantIndex = version > 0 ? input.readInt() : -1;
            return new SmoothTrackKey(groupIndex, trackIndex, variantIndex);
        }
    };
    private final int variantIndex;

    public SmoothTrackKey(int groupIndex, int trackIndex, int variantIndex) {
        // Only the group and track indices reach StreamKey; the period index is neither passed nor
        // written.
        super(groupIndex, trackIndex);
        this.variantIndex = variantIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(1);
        output.writeUTF("smooth");
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
        output.writeInt(variantIndex);
    }
}
