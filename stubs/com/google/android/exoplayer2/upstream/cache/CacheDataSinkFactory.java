// Stand-in for ExoPlayer 2.x CacheDataSinkFactory: makes sinks that write into a cache in fragments of the given size.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;

public final class CacheDataSinkFactory implements DataSink.Factory {
    public final Cache cache;
    public final long fragmentSize;

    public CacheDataSinkFactory(Cache cache, long fragmentSize) {
        this.cache = cache;
        this.fragmentSize = fragmentSize;
    }

    /** Writes go through the cache data source here, so no separate sink is made. */
    @Override
    public DataSink createDataSink() {
        throw new UnsupportedOperationException("sinks are not made: cache data sources write to the cache themselves");
    }
}
