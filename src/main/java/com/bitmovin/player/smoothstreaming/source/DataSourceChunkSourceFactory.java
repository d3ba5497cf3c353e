package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;

import i.d.a.b.a2.j_2;
import i.d.a.b.c2.d0;
import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;

/**
 * Chunk source factory that, for a NetworkDataSourceFactory, creates a data source tagged with the
 * HTTP request type of the stream element being loaded.
 */
public final class DataSourceChunkSourceFactory implements i.d.a.b.y1.e1.c.a {

    private final n.a dataSourceFactory;

    public DataSourceChunkSourceFactory(n.a dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public i.d.a.b.y1.e1.c createChunkSource(d0 manifestLoaderErrorThrower,
                                             i.d.a.b.y1.e1.e.a manifest, int elementIndex, j_2 trackSelection,
                                             i0 transferListener) {

        n dataSource;
        n.a dataSourceFactory = this.dataSourceFactory;
        // Only a NetworkDataSourceFactory can create per-request-type sources; any other factory
        // gets a plain data source.
        if (dataSourceFactory instanceof NetworkDataSourceFactory) {
            HttpRequestType httpRequestType = ManifestRequestTypes.getHttpRequestType(manifest, elementIndex);
            dataSource = ((NetworkDataSourceFactory)dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            dataSource = dataSourceFactory.createDataSource();
        }

        // A null listener is skipped, so the source then reports no transfers.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        return new i.d.a.b.y1.e1.b(manifestLoaderErrorThrower, manifest, elementIndex, trackSelection, dataSource);
    }

}
