// Stand-in for ExoPlayer 2.x MediaChunkIterator: iterates over the media chunks a track selection could load next.
package com.google.android.exoplayer2.source.chunk;

public interface MediaChunkIterator {
}
