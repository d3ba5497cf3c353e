// Stand-in for ExoPlayer 2.x MetadataDecoder: turns one metadata sample into Metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataDecoder {
    Metadata decode(MetadataInputBuffer inputBuffer);
}
