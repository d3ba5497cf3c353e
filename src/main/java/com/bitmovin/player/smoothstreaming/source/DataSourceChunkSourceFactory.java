/*
 * Builds SmoothStreaming chunk sources whose data source fits the stream element being loaded.
 * When the wrapped factory is a NetworkDataSourceFactory, the element's HttpRequestType comes from
 * ManifestRequestTypes and picks the data source; any other factory yields a plain data source.
 * The data source then backs a stock DefaultSsChunkSource.
 */
package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;


public final class DataSourceChunkSourceFactory implements SsChunkSource.Factory {

    private final DataSource.Factory dataSourceFactory;

    public DataSourceChunkSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower,
                                             SsManifest manifest, int elementIndex, TrackSelection trackSelection,
                                             TransferListener transferListener) {

        DataSource dataSource;
        DataSource.Factory dataSourceFactory = this.dataSourceFactory;
        // Only NetworkDataSourceFactory can tell request types apart. Here elementIndex also
        // serves as the index into manifest.streamElements, so it must lie within that array.
        if (dataSourceFactory instanceof NetworkDataSourceFactory) {
            HttpRequestType httpRequestType = ManifestRequestTypes.getHttpRequestType(manifest, elementIndex);
            dataSource = ((NetworkDataSourceFactory)dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            dataSource = dataSourceFactory.createDataSource();
        }

        // A null listener is skipped, so a chunk source can be built with no transfer reporting.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        return new DefaultSsChunkSource(manifestLoaderErrorThrower, manifest, elementIndex, trackSelection, dataSource);
    }

}
