// Stand-in for ExoPlayer 2.x CacheDataSource: serves a resource from the cache when it is kept there, else reads it from upstream and keeps it once read to the end.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CacheDataSource implements DataSource {

    public static final class Factory implements DataSource.Factory {
        private Cache cache;
        private DataSource.Factory upstreamDataSourceFactory;
        private CacheKeyFactory cacheKeyFactory = CacheKeyFactory.DEFAULT;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        public Cache getCache() {
            return cache;
        }

        public CacheKeyFactory getCacheKeyFactory() {
            return cacheKeyFactory;
        }

        @Override
        public CacheDataSource createDataSource() {
            return new CacheDataSource(cache,
                    upstreamDataSourceFactory == null ? null : upstreamDataSourceFactory.createDataSource(), cacheKeyFactory);
        }

        public CacheDataSource createDataSourceForDownloading() {
            return createDataSource();
        }

        public CacheDataSource createDataSourceForRemovingDownload() {
            return new CacheDataSource(cache, null, cacheKeyFactory);
        }
    }

    private final Cache cache;
    private final DataSource upstream;
    private final CacheKeyFactory cacheKeyFactory;
    private byte[] cached;
    private int cachedPosition;
    private String key;
    private Uri uri;
    private ByteArrayOutputStream readBytes;
    private boolean readToEnd;

    public CacheDataSource(Cache cache, DataSource upstream, CacheKeyFactory cacheKeyFactory) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheKeyFactory = cacheKeyFactory;
    }

    public Cache getCache() {
        return cache;
    }

    public CacheKeyFactory getCacheKeyFactory() {
        return cacheKeyFactory;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        if (upstream != null) {
            upstream.addTransferListener(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) {
        key = cacheKeyFactory.buildCacheKey(dataSpec);
        uri = dataSpec.uri;
        cached = cache == null ? null : cache.read(key);
        cachedPosition = 0;
        if (cached != null) {
            return cached.length;
        }
        if (upstream == null) {
            throw CacheDataSource.<RuntimeException>sneaky(new IOException("Nothing cached for " + dataSpec.uri));
        }
        readBytes = new ByteArrayOutputStream();
        readToEnd = false;
        return upstream.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (cached != null) {
            if (cachedPosition == cached.length) {
                return -1;
            }
            int count = Math.min(length, cached.length - cachedPosition);
            System.arraycopy(cached, cachedPosition, buffer, offset, count);
            cachedPosition += count;
            return count;
        }
        int read = upstream.read(buffer, offset, length);
        if (read == -1) {
            readToEnd = true;
        } else {
            readBytes.write(buffer, offset, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return cached != null || upstream == null ? uri : upstream.getUri();
    }

    @Override
    public void close() {
        if (cached != null) {
            cached = null;
            return;
        }
        // Data read from upstream reaches the cache only here, on close, and only after a read
        // returned end of input; a partial read is dropped. ExoPlayer's CacheDataSource instead
        // writes spans through a cache data sink while reading.
        if (readToEnd && cache != null) {
            cache.write(key, readBytes.toByteArray());
        }
        readBytes = null;
        if (upstream != null) {
            upstream.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
