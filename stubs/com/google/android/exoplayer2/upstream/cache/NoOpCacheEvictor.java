// Stand-in for ExoPlayer 2.x NoOpCacheEvictor: a cache evictor that evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
}
