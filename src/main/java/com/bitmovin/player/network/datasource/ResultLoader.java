package com.bitmovin.player.network.datasource;

import i.d.a.b.c2.e0;

public class ResultLoader<T> extends e0<T> {

    public ResultLoader(e0<T> loadable) {
        super(loadable.dataSource.a, loadable.dataSpec, loadable.type, loadable.parser);
        this.result = loadable.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
