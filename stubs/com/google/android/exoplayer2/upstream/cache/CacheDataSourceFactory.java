// Stand-in for ExoPlayer 2.x CacheDataSourceFactory: makes CacheDataSources over a cache and an upstream factory.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final CacheDataSource.Factory factory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.factory = new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory);
    }

    /**
     * The cache is read through the given read factory's sources in the engine; here the cache is read directly, and
     * what is read from upstream is kept whether or not a sink factory is given.
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, DataSource.Factory cacheReadDataSourceFactory,
            DataSink.Factory cacheWriteDataSinkFactory, int flags, Object eventListener) {
        this(cache, upstreamFactory);
    }

    @Override
    public CacheDataSource createDataSource() {
        return factory.createDataSource();
    }
}
