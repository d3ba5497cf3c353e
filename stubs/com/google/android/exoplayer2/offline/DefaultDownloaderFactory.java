// Stand-in for ExoPlayer 2.x DefaultDownloaderFactory: its downloaders fetch nothing and report a request as fully downloaded.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.concurrent.Executor;

public class DefaultDownloaderFactory implements DownloaderFactory {
    protected final CacheDataSource.Factory cacheDataSourceFactory;
    protected final Executor executor;

    public DefaultDownloaderFactory(CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        this.cacheDataSourceFactory = cacheDataSourceFactory;
        this.executor = executor;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        return new Downloader() {
            private volatile boolean cancelled;

            @Override
            public void download(ProgressListener progressListener) throws InterruptedException {
                if (cancelled) {
                    throw new InterruptedException();
                }
                if (progressListener != null) {
                    progressListener.onProgress(C.LENGTH_UNSET, 0, 100f);
                }
            }

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void remove() {
            }
        };
    }
}
