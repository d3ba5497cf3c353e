// Stand-in for ExoPlayer 2.x CacheKeyFactory: the key data is cached under.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface CacheKeyFactory {
    CacheKeyFactory DEFAULT = dataSpec -> dataSpec.uri.toString();

    String buildCacheKey(DataSpec dataSpec);
}
