// Stand-in for ExoPlayer 2.x Chunk: a piece of media a chunk source loads.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.upstream.Loader;

public abstract class Chunk implements Loader.Loadable {
}
