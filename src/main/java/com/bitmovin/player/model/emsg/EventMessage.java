/*
 * Represents one event message as a metadata entry of type EMSG, holding scheme, value, duration,
 * id and payload bytes. Both equals and hashCode cover all five fields, and the payload is
 * compared by content rather than by array identity.
 */
package com.bitmovin.player.model.emsg;

import com.bitmovin.player.model.Metadata;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public class EventMessage implements Metadata.Entry {

    public static final String TYPE = "EMSG";

    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof EventMessage) {
            EventMessage other = (EventMessage) obj;
            return durationMs == other.durationMs && id == other.id && Util.areEqual(schemeIdUri, other.schemeIdUri) && Util.areEqual(value, other.value) && Arrays.equals(messageData, other.messageData);
        } else {
            return false;
        }
    }

    @Override
    public String getType() {
        return "EMSG";
    }

    @Override
    public int hashCode() {
        int result = schemeIdUri != null ? schemeIdUri.hashCode() : 0;
        result = result * 31 + (value != null ? value.hashCode() : 0);
        // Folds the 64-bit value into an int by XORing its high half onto its low half; for
        // durationMs = 4294967296 the low 32 bits become 0 XOR 1, giving 1.
        result = result * 31 + (int) (durationMs ^ (durationMs >>> 32));
        result = result * 31 + (int) (id ^ (id >>> 32));
        result = result * 31 + Arrays.hashCode(messageData);
        return result;
    }
}
