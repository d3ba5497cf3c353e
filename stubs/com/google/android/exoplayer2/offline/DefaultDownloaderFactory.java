// Stand-in for ExoPlayer 2.x DefaultDownloaderFactory: its downloaders read the request's manifest (and, for DASH, the initialization and media segments of the representations its stream keys name) through the cache data source, so they are kept in the cache; progress counts the resources and bytes read.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * ExoPlayer picks a progressive, DASH, HLS or SmoothStreaming downloader by content type. Here
 * every request gets the same caching downloader, and the executor is not passed to it.
 */
public class DefaultDownloaderFactory implements DownloaderFactory {
    private static final String DASH_MIME_TYPE = "application/dash+xml";
    private static final int DATA_TYPE_MANIFEST = 4;

    protected final CacheDataSource.Factory cacheDataSourceFactory;
    protected final Executor executor;

    public DefaultDownloaderFactory(CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        this.cacheDataSourceFactory = cacheDataSourceFactory;
        this.executor = executor;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        return new CachingDownloader(request, cacheDataSourceFactory);
    }

    private static final class CachingDownloader implements Downloader {
        private final DownloadRequest request;
        private final CacheDataSource.Factory factory;
        private volatile boolean cancelled;

        CachingDownloader(DownloadRequest request, CacheDataSource.Factory factory) {
            this.request = request;
            this.factory = factory;
        }

        @Override
        public void download(ProgressListener progressListener) throws IOException, InterruptedException {
            checkCancelled();
            List<Uri> resources = resources(factory.createDataSourceForDownloading());
            long bytesRead = 0;
            for (int i = 0; i < resources.size(); i++) {
                checkCancelled();
                bytesRead += readToEnd(factory.createDataSourceForDownloading(), resources.get(i));
                if (progressListener != null) {
                    // Content length is always unset and the percentage counts finished resources,
                    // whereas ExoPlayer reports bytes against the length when that is known.
                    progressListener.onProgress(C.LENGTH_UNSET, bytesRead, 100f * (i + 1) / resources.size());
                }
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Removes the request's resources from the cache, the manifest last; segments are found from the cached manifest,
         * or from upstream when another request sharing the manifest has removed it already.
         */
        @Override
        public void remove() {
            List<Uri> resources;
            try {
                resources = resources(factory.getCache().read(cacheKey(request.uri)) != null
                        ? factory.createDataSourceForRemovingDownload() : factory.createDataSourceForDownloading());
            } catch (RuntimeException | IOException e) {
                resources = new ArrayList<>();
                resources.add(request.uri);
            }
            Collections.reverse(resources);
            for (Uri uri : resources) {
                factory.getCache().removeResource(cacheKey(uri));
            }
        }

        private String cacheKey(Uri uri) {
            return factory.getCacheKeyFactory().buildCacheKey(new DataSpec(uri));
        }

        private void checkCancelled() throws InterruptedException {
            if (cancelled || Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
        }

        /** The request's URI first, then for DASH the segments of the requested representations in order. */
        private List<Uri> resources(DataSource manifestSource) throws IOException {
            Set<Uri> uris = new LinkedHashSet<>();
            uris.add(request.uri);
            // A DASH request without stream keys gets only its manifest here, whereas ExoPlayer
            // downloads every representation.
            if (DASH_MIME_TYPE.equals(request.mimeType) && !request.streamKeys.isEmpty()) {
                DashManifest manifest = ParsingLoadable.load(manifestSource, new DashManifestParser(), request.uri, DATA_TYPE_MANIFEST);
                for (StreamKey key : request.streamKeys) {
                    Representation representation = manifest.getPeriod(key.periodIndex).adaptationSets.get(key.groupIndex)
                            .representations.get(key.trackIndex);
                    addSegments(uris, representation, manifest.getPeriodDurationUs(key.periodIndex));
                }
            }
            return new ArrayList<>(uris);
        }

        private static void addSegments(Set<Uri> uris, Representation representation, long periodDurationUs) throws IOException {
            RangedUri initialization = representation.getInitializationUri();
            if (initialization != null) {
                uris.add(initialization.resolveUri(representation.baseUrl));
            }
            DashSegmentIndex index = representation.getIndex();
            // With no segment index the base URL is read as one resource, while ExoPlayer loads
            // the index from the media and fails if it finds none.
            if (index == null) {
                uris.add(Uri.parse(representation.baseUrl));
                return;
            }
            int segmentCount = index.getSegmentCount(periodDurationUs);
            if (segmentCount == DashSegmentIndex.INDEX_UNBOUNDED) {
                throw new DownloadException("Unbounded segment index of representation " + representation.format.id);
            }
            long first = index.getFirstSegmentNum();
            for (long segmentNum = first; segmentNum < first + segmentCount; segmentNum++) {
                uris.add(index.getSegmentUrl(segmentNum).resolveUri(representation.baseUrl));
            }
        }

        private static long readToEnd(DataSource dataSource, Uri uri) {
            byte[] buffer = new byte[16 * 1024];
            long total = 0;
            try {
                dataSource.open(new DataSpec(uri));
                int read;
                while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                    total += read;
                }
            } finally {
                dataSource.close();
            }
            return total;
        }
    }
}
