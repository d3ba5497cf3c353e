/*
 * Passes the player's metadata callbacks on to the EventEmitter as parsed events and cue events.
 * It remembers the time each parsed Metadata came with, so the later cue event for the same
 * Metadata carries that time. Both callbacks first ask shouldRelay and then skip Metadata that has
 * no entries. Stored times stay until clear() is called.
 */
package com.bitmovin.player.metadata;

import com.bitmovin.player.exoplayer.metadata.MetadataEventFactory;
import com.bitmovin.player.exoplayer.metadata.MetadataListener;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Forwards parsed and cue metadata to the event emitter while shouldRelay returns true. Metadata
 * without entries is dropped.
 */
public final class MetadataEmitter implements MetadataListener {
    /**
     * Keyed by Metadata equality in insertion order; a repeated parse of equal Metadata overwrites
     * the earlier time.
     */
    private final Map<Metadata, Double> metadataTimes;
    private final Function0<Boolean> shouldRelay;
    private final EventEmitter eventEmitter;
    private final TimeService timeService;

    @Override
    public void onMetadataParsed(Metadata metadata, double metadataTime) {
        if (this.shouldRelay.invoke().booleanValue()) {
            if (metadata.entries.length != 0) {
                // Stored before emitting so that a later onMetadata call for the same Metadata
                // finds this time and not the current clock time.
                this.metadataTimes.put(metadata, metadataTime);
                this.eventEmitter.emit(MetadataEventFactory.createMetadataParsedEvent(metadata, metadataTime));
            }
        }
    }

    @Override
    public void onMetadata(Metadata exoMetadata) {
        if (this.shouldRelay.invoke().booleanValue()) {
            if (exoMetadata.entries.length == 0) {
                return;
            }

            this.eventEmitter.emit(MetadataEventFactory.createMetadataEvent(exoMetadata, this.getMetadataTime(exoMetadata)));
        }
    }

    private final double getMetadataTime(Metadata metadata) {
        // Metadata never seen by onMetadataParsed, or seen only before the last clear(), falls
        // back to the TimeService current time.
        Double metadataTime = this.metadataTimes.get(metadata);
        return metadataTime != null ? metadataTime.doubleValue() : this.timeService.getCurrentTime();
    }

    public final void clear() {
        this.metadataTimes.clear();
    }

    public MetadataEmitter(Function0<Boolean> shouldRelayMetadata, EventEmitter eventEmitter, TimeService timeService) {
        super();
        this.shouldRelay = shouldRelayMetadata;
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.metadataTimes = new LinkedHashMap<>();
    }

}
