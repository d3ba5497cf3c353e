package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.n;

public interface RequestAwareDataSourceFactory extends a0.b {
    @Override
    n createDataSource();

    @Override
    a0 createDataSource_2();

    a0 createDataSourceFor(HttpRequestType httpRequestType);

    @Override
    a0.f_2 getDefaultRequestProperties();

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
