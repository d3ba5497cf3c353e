/*
 * Supplies downloaders for offline content. The superclass is given a cache-backed data source
 * factory built from the cache and the upstream factory. createDownloader returns a
 * ThumbnailDownloader for requests whose mimeType equals the WebVTT mime type, and the superclass
 * result otherwise. The ThumbnailDownloader writes to the location that OfflineContentHelper
 * derives from the stored offlineContent.
 */
package com.bitmovin.player.offline2;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.downloader.ThumbnailDownloader;
import com.bitmovin.player.util.MediaTypes;

import i.d.a.b.c2.n;
import com.google.android.exoplayer2.offline.DownloadRequest;
import i.d.a.b.w1.d0;
import i.d.a.b.w1.q;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class OfflineDownloadManager extends q {
    private final OfflineContent offlineContent;
    private final n.a upstreamDataSourceFactory;

    public OfflineDownloadManager(OfflineContent offlineContent, i.d.a.b.c2.k0.b cache, n.a upstreamDataSourceFactory, Executor executor) {
        // createBuilder is static because the super call must run first, before any field of this
        // instance exists.
        super(createBuilder(cache, upstreamDataSourceFactory), executor);
        this.offlineContent = offlineContent;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    // Cache data source factory reading from the given cache and falling back to the upstream factory
    private static i.d.a.b.c2.k0.e.b createBuilder(i.d.a.b.c2.k0.b cache, n.a upstreamDataSourceFactory) {
        i.d.a.b.c2.k0.e.b b1 = new i.d.a.b.c2.k0.e.b();
        b1.a_4 = cache;
        b1.d = upstreamDataSourceFactory;
        return b1;
    }

    @Override
    public d0 createDownloader(DownloadRequest request) {
        // WebVTT requests get a dedicated downloader, everything else uses the default one
        if (Objects.equals(request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            return new ThumbnailDownloader(request.uri, OfflineContentHelper.getDownloadLocation(offlineContent), cacheDataSourceFactory);
        }
        d0 downloader = super.createDownloader(request);
        return downloader;
    }
}
