package com.bitmovin.player.network.datasource;

import android.content.Context;

import com.bitmovin.player.config.network.HttpRequestType;

import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;

public final class RoutingDataSourceFactory implements NetworkDataSourceFactory {
    private final n.a baseDataSourceFactory;
    private final Context context;
    private final i0 transferListener;

    public RoutingDataSourceFactory(Context context, i0 transferListener, n.a dataSourceFactory) {
        this.transferListener = transferListener;
        this.baseDataSourceFactory = dataSourceFactory;

        Context applicationContext = context.getApplicationContext();

        this.context = applicationContext;
    }

    public RoutingDataSourceFactory(Context context, String url, i0 transferListener) {
        this(context, transferListener, new HttpDataSourceFactory(url, transferListener));
    }

    @Override
    public SchemeRoutingDataSource createDataSource() {
        return new SchemeRoutingDataSource(context, transferListener, baseDataSourceFactory.createDataSource());
    }

    @Override
    public n createDataSourceFor(HttpRequestType httpRequestType) {
        Context context = this.context;
        i0 transferListener = this.transferListener;
        n.a dataSourceFactory = this.baseDataSourceFactory;
        n upstreamDataSource;

        if (dataSourceFactory instanceof RequestAwareDataSourceFactory) {
            upstreamDataSource = ((RequestAwareDataSourceFactory) dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            upstreamDataSource = dataSourceFactory.createDataSource();
        }
        return new SchemeRoutingDataSource(context, transferListener, upstreamDataSource);
    }
}
