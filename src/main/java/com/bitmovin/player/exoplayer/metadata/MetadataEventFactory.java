/*
 * Both public builders share two private helpers that look only at the first metadata entry, so
 * that entry alone fixes both the type string and the parser for the whole metadata, even when
 * later entries are of another kind.
 */
package com.bitmovin.player.exoplayer.metadata;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.MetadataParsedEvent;
import com.bitmovin.player.model.emsg.EventMessage;
import com.bitmovin.player.model.id3.Id3Frame;
import com.bitmovin.player.util.drm.MetadataParser;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Builds the player's metadata events from the engine's metadata at a time in seconds: metadata
 * whose first entry is an event message becomes EMSG metadata, any other ID3 metadata.
 */
public final class MetadataEventFactory {
    private MetadataEventFactory() {
    }

    public static MetadataParsedEvent createMetadataParsedEvent(Metadata metadata, double metadataTime) {
        // Type and payload come from the same first-entry check, so the event's type always
        // matches the parser that built its payload.
        return new MetadataParsedEvent(toMetadata(metadata, metadataTime), typeOf(metadata));
    }

    public static MetadataEvent createMetadataEvent(Metadata metadata, double metadataTime) {
        return new MetadataEvent(toMetadata(metadata, metadataTime), typeOf(metadata));
    }

    private static boolean isEventMessage(Metadata metadata) {
        // Entry 0 is read directly, so metadata with no entries throws
        // ArrayIndexOutOfBoundsException here.
        return metadata.entries[0] instanceof com.google.android.exoplayer2.metadata.emsg.EventMessage;
    }

    private static String typeOf(Metadata metadata) {
        return isEventMessage(metadata) ? EventMessage.TYPE : Id3Frame.TYPE;
    }

    /**
     * metadataTime is handed to the chosen parser unchanged, in seconds.
     */
    private static com.bitmovin.player.model.Metadata toMetadata(Metadata metadata, double metadataTime) {
        return isEventMessage(metadata)
                ? MetadataParser.parseEventMessages(metadata, metadataTime)
                : MetadataParser.parseId3Metadata(metadata, metadataTime);
    }
}
