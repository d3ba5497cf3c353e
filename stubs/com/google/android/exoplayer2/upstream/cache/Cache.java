// Stand-in for ExoPlayer 2.x upstream.cache.Cache: the media cache a player configuration can carry.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
