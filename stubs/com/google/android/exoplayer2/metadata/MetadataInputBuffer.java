// Stand-in for ExoPlayer 2.x MetadataInputBuffer: one metadata sample and its time.
package com.google.android.exoplayer2.metadata;

public class MetadataInputBuffer {
    public long timeUs;
}
