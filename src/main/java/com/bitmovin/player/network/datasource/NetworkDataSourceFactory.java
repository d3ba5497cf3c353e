package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import i.d.a.b.c2.n;

public interface NetworkDataSourceFactory extends n.a {
    @Override
    n createDataSource();

    n createDataSourceFor(HttpRequestType httpRequestType);
}
