// Stand-in for ExoPlayer 2.x extractor.mp4.PsshAtomUtil: builds PSSH boxes and reads their system id.
package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {
    private static final int TYPE_PSSH = 0x70737368;

    private PsshAtomUtil() {
    }

    public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
        return buildPsshAtom(systemId, null, data);
    }

    /** A version 1 box when key ids are given, otherwise version 0. */
    public static byte[] buildPsshAtom(UUID systemId, UUID[] keyIds, byte[] data) {
        int dataLength = data != null ? data.length : 0;
        int psshBoxLength = 32 + dataLength;
        if (keyIds != null) {
            psshBoxLength += 4 + keyIds.length * 16;
        }
        ByteBuffer psshBox = ByteBuffer.allocate(psshBoxLength);
        psshBox.putInt(psshBoxLength);
        psshBox.putInt(TYPE_PSSH);
        psshBox.putInt(keyIds != null ? 0x01000000 : 0);
        psshBox.putLong(systemId.getMostSignificantBits());
        psshBox.putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            psshBox.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                psshBox.putLong(keyId.getMostSignificantBits());
                psshBox.putLong(keyId.getLeastSignificantBits());
            }
        }
        psshBox.putInt(dataLength);
        if (dataLength != 0) {
            psshBox.put(data);
        }
        return psshBox.array();
    }

    /** The system id of a PSSH box, or null if the data is not one. */
    public static UUID parseUuid(byte[] atom) {
        if (atom == null || atom.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(atom);
        if (buffer.getInt() != atom.length || buffer.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = (buffer.getInt() >> 24) & 0xFF;
        if (version > 1) {
            return null;
        }
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
