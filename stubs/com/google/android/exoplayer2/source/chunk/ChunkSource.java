// Stand-in for ExoPlayer 2.x ChunkSource: supplies the chunks of a chunked stream; none are loaded here.
package com.google.android.exoplayer2.source.chunk;

public interface ChunkSource {
}
