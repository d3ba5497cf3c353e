/*
 * Creates SchemeRoutingDataSource instances that send each URI either to a local source or to a
 * source from the base factory, sharing one transfer listener and one application context.
 * createDataSourceFor passes the request type to a request-aware base, while createDataSource
 * always asks the base for a plain source.
 */
package com.bitmovin.player.network.datasource;

import android.content.Context;

import com.bitmovin.player.config.network.HttpRequestType;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class RoutingDataSourceFactory implements NetworkDataSourceFactory {
    private final DataSource.Factory baseDataSourceFactory;
    private final Context context;
    private final TransferListener transferListener;

    public RoutingDataSourceFactory(Context context, TransferListener transferListener, DataSource.Factory dataSourceFactory) {
        this.transferListener = transferListener;
        this.baseDataSourceFactory = dataSourceFactory;

        // Only the application context is stored, so the factory keeps no reference to the Context
        // passed in, such as an Activity.
        Context applicationContext = context.getApplicationContext();

        this.context = applicationContext;
    }

    public RoutingDataSourceFactory(Context context, String url, TransferListener transferListener) {
        // The string goes to HttpDataSourceFactory as its first argument, which becomes the
        // userAgent of each created source.
        this(context, transferListener, new HttpDataSourceFactory(url, transferListener));
    }

    @Override
    public SchemeRoutingDataSource createDataSource() {
        return new SchemeRoutingDataSource(context, transferListener, baseDataSourceFactory.createDataSource());
    }

    @Override
    public DataSource createDataSourceFor(HttpRequestType httpRequestType) {
        Context context = this.context;
        TransferListener transferListener = this.transferListener;
        DataSource.Factory dataSourceFactory = this.baseDataSourceFactory;
        DataSource upstreamDataSource;

        // A request-aware base receives the type; any other base creates a plain source.
        if (dataSourceFactory instanceof RequestAwareDataSourceFactory) {
            upstreamDataSource = ((RequestAwareDataSourceFactory) dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            upstreamDataSource = dataSourceFactory.createDataSource();
        }
        return new SchemeRoutingDataSource(context, transferListener, upstreamDataSource);
    }
}
