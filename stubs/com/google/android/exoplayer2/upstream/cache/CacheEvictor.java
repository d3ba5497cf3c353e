// Stand-in for ExoPlayer 2.x CacheEvictor: decides which cached data a cache drops.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
