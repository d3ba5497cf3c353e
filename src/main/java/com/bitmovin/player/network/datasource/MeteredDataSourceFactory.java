/*
 * Creates MeteredDataSource instances, each around a fresh upstream from the base factory and all
 * sharing one completion listener. createDataSourceFor chooses the request type per call, while
 * the plain factory methods use the type fixed at construction. All default-request-property calls
 * go straight to the base factory.
 */
package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class MeteredDataSourceFactory implements HttpDataSource.Factory, RequestAwareDataSourceFactory {
    private final HttpDataSource.Factory baseDataSourceFactory;
    private final HttpRequestType dataSourceType;
    private final MeteredDataSource.RequestCompletionListener listener;

    public MeteredDataSourceFactory(
            HttpRequestType dataSourceType,
            HttpDataSource.Factory baseDataSourceFactory,
            MeteredDataSource.RequestCompletionListener listener
    ) {
        this.dataSourceType = dataSourceType;
        this.baseDataSourceFactory = baseDataSourceFactory;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSourceFor(HttpRequestType httpRequestType) {
        HttpDataSource.Factory dataSourceFactory = this.baseDataSourceFactory;
        HttpDataSource upstreamDataSource;
        // A request-aware base gets the same type, so stacked request-aware factories all label
        // the request alike. Any other base is asked for a plain HttpDataSource.
        if (dataSourceFactory instanceof RequestAwareDataSourceFactory) {
            upstreamDataSource = ((RequestAwareDataSourceFactory) dataSourceFactory).createDataSourceFor(httpRequestType);
        } else {
            upstreamDataSource = dataSourceFactory.createHttpDataSource();
        }

        // The metrics record httpRequestType, not dataSourceType, so a request can be labelled
        // differently from the factory's default.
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
    public HttpDataSource createHttpDataSource() {
        return this.createDataSourceFor(this.dataSourceType);
    }

    @Override
    public DataSource createDataSource() {
        return this.createHttpDataSource();
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return this.baseDataSourceFactory.getDefaultRequestProperties();
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        this.baseDataSourceFactory.setDefaultRequestProperty(name, value);
    }
}
