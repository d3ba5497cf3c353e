package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.n;

public final class MeteredDataSourceFactory implements a0.b, RequestAwareDataSourceFactory {
    private final a0.b baseDataSourceFactory;
    private final HttpRequestType dataSourceType;
    private final MeteredDataSource.RequestCompletionListener listener;

    public MeteredDataSourceFactory(
            HttpRequestType dataSourceType,
            a0.b baseDataSourceFactory,
            MeteredDataSource.RequestCompletionListener listener
    ) {
        this.dataSourceType = dataSourceType;
        this.baseDataSourceFactory = baseDataSourceFactory;
        this.listener = listener;
    }

    @Override
    public a0 createDataSourceFor(HttpRequestType httpRequestType) {
        a0.b dataSourceFactory = this.baseDataSourceFactory;
        a0 upstreamDataSource;
        if (dataSourceFactory instanceof RequestAwareDataSourceFactory) {
            upstreamDataSource = ((RequestAwareDataSourceFactory) dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            upstreamDataSource = dataSourceFactory.createDataSource_2();
        }

        return new MeteredDataSource(httpRequestType, upstreamDataSource, this.listener);
    }

    @Override
    public void clearAllDefaultRequestProperties() {
        this.baseDataSourceFactory.clearAllDefaultRequestProperties();
    }

    @Override
    public void clearDefaultRequestProperty(String name) {
        this.baseDataSourceFactory.clearDefaultRequestProperty(name);
    }

    @Override
    public a0 createDataSource_2() {
        return this.createDataSourceFor(this.dataSourceType);
    }

    @Override
    public n createDataSource() {
        return this.createDataSource_2();
    }

    @Override
    public a0.f_2 getDefaultRequestProperties() {
        return this.baseDataSourceFactory.getDefaultRequestProperties();
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        this.baseDataSourceFactory.setDefaultRequestProperty(name, value);
    }
}
