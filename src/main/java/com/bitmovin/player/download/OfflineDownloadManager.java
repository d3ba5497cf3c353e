/*
 * Supplies downloaders for offline content. The superclass is given a cache-backed data source
 * factory built from the cache and the upstream factory. createDownloader returns a
 * ThumbnailDownloader for requests whose mimeType equals the WebVTT mime type, and the superclass
 * result otherwise. The ThumbnailDownloader writes to the location that OfflineContentHelper
 * derives from the stored offlineContent.
 */
package com.bitmovin.player.download;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.downloader.ThumbnailDownloader;
import com.bitmovin.player.util.MediaTypes;

import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class OfflineDownloadManager extends DefaultDownloaderFactory {
    private final OfflineContent offlineContent;
    private final DataSource.Factory upstreamDataSourceFactory;

    public OfflineDownloadManager(OfflineContent offlineContent, Cache cache, DataSource.Factory upstreamDataSourceFactory, Executor executor) {
        // createBuilder is static because the super call must run first, before any field of this
        // instance exists.
        super(createBuilder(cache, upstreamDataSourceFactory), executor);
        this.offlineContent = offlineContent;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    // Cache data source factory reading from the given cache and falling back to the upstream factory
    private static CacheDataSource.Factory createBuilder(Cache cache, DataSource.Factory upstreamDataSourceFactory) {
        CacheDataSource.Factory b1 = new CacheDataSource.Factory();
        b1.setCache(cache);
        b1.setUpstreamDataSourceFactory(upstreamDataSourceFactory);
        return b1;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        // WebVTT requests get a dedicated downloader, everything else uses the default one
        if (Objects.equals(request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            return new ThumbnailDownloader(request.uri, OfflineContentHelper.getDownloadLocation(offlineContent), cacheDataSourceFactory);
        }
        Downloader downloader = super.createDownloader(request);
        return downloader;
    }
}
