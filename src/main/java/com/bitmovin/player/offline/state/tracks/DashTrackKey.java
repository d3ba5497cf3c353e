/*
 * ExoPlayer StreamKey for a DASH track that also stores a variant index and persists itself as a
 * "dash" record. write always emits version 1 with the period, group, track and variant indices.
 * The Deserializer also reads version 0 records, which lack the variant index.
 */
package com.bitmovin.player.offline.state.tracks;

import com.bitmovin.player.offline.state.Persistable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashTrackKey extends StreamKey implements Persistable<StreamKey> {
    public static Deserializer type = new Deserializer("dash", 1) {
        @Override
        public Persistable read(DataInputStream input, int version) throws IOException {
            int periodIndex = input.readInt();
            int groupIndex = input.readInt();
            int trackIndex = input.readInt();
            // Version 0 records end after the track index, so the variant index defaults to -1.
            int variantIndex = version > 0 ? input.readInt() : -1;
            return new DashTrackKey(periodIndex, groupIndex, trackIndex, variantIndex);
        }
    };
    private final int variantIndex;

    public DashTrackKey(int periodIndex, int groupIndex, int trackIndex, int variantIndex) {
        super(periodIndex, groupIndex, trackIndex);
        this.variantIndex = variantIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(1);
        output.writeUTF("dash");
        output.writeInt(periodIndex);
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
        output.writeInt(variantIndex);
    }
}
