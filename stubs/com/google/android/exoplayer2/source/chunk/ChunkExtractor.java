// Stand-in for ExoPlayer 2.x ChunkExtractor: the extractor of a chunked track of one type and format; it extracts nothing.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;

public class ChunkExtractor {
    public final int primaryTrackType;
    public final Format format;

    public ChunkExtractor(int primaryTrackType, Format format) {
        this.primaryTrackType = primaryTrackType;
        this.format = format;
    }
}
