// Stand-in for ExoPlayer 2.x MediaChunk: a chunk holding media samples.
package com.google.android.exoplayer2.source.chunk;

public abstract class MediaChunk extends Chunk {
}
