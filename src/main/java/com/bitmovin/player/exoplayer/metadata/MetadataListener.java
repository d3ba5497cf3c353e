package com.bitmovin.player.exoplayer.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

/**
 * A metadata output that is also told the playback time at which parsed metadata belongs.
 */
public interface MetadataListener extends MetadataOutput {
    /**
     * @param metadata     the parsed metadata
     * @param metadataTime its playback time in seconds
     */
    void onMetadataParsed(Metadata metadata, double metadataTime);
}
