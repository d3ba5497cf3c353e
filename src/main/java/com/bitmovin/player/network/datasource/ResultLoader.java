/*
 * A ParsingLoadable copied from another one, keeping its data source, spec, type, parser and
 * current result, whose result can then be replaced.
 */
package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class ResultLoader<T> extends ParsingLoadable<T> {

    public ResultLoader(ParsingLoadable<T> loadable) {
        super(loadable.dataSource.dataSource, loadable.dataSpec, loadable.type, loadable.parser);
        this.result = loadable.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
