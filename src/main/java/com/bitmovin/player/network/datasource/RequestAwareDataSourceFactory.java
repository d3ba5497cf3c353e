/*
 * An HttpDataSource.Factory that can build a source for a given HTTP request type. The wrapping
 * factories here check for it and pass the type down to their base.
 */
package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;

public interface RequestAwareDataSourceFactory extends HttpDataSource.Factory {
    @Override
    DataSource createDataSource();

    @Override
    HttpDataSource createHttpDataSource();

    /**
     * Creates a source whose requests are labelled with the given type.
     */
    HttpDataSource createDataSourceFor(HttpRequestType httpRequestType);

    @Override
    HttpDataSource.RequestProperties getDefaultRequestProperties();

    @Override
    @Deprecated
    void clearAllDefaultRequestProperties();

    @Override
    @Deprecated
    void clearDefaultRequestProperty(String name);

    @Override
    @Deprecated
    void setDefaultRequestProperty(String name, String value);
}
