/*
 * A DataSource.Factory that can also create a source for a given HTTP request type, alongside the
 * plain createDataSource.
 */
package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import com.google.android.exoplayer2.upstream.DataSource;

public interface NetworkDataSourceFactory extends DataSource.Factory {
    @Override
    DataSource createDataSource();

    DataSource createDataSourceFor(HttpRequestType httpRequestType);
}
