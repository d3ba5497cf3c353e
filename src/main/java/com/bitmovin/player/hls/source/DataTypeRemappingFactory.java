/*
 * Wraps another data source factory and replaces data type 1 with a fixed value before delegating,
 * leaving every other type as given.
 */
package com.bitmovin.player.hls.source;

import kotlin.jvm.internal.Intrinsics;

import i.d.a.b.c2.n;
import i.d.a.b.y1.d1.j_2;

public final class DataTypeRemappingFactory implements j_2 {
    private final j_2 delegate;

    private final int remappedDataType;

    public DataTypeRemappingFactory(int remappedDataType, j_2 hlsDataSourceFactory) {
        Intrinsics.checkNotNullParameter(hlsDataSourceFactory, "hlsDataSourceFactory");
        this.remappedDataType = remappedDataType;
        delegate = hlsDataSourceFactory;
    }

    @Override
    public n createDataSource(int dataType) {
        // Only type 1 is rewritten. With remappedDataType 10002, a request for 1 reaches the
        // delegate as 10002, while 3 stays 3.
        int type = dataType == 1 ? remappedDataType : dataType;
        n dataSource = delegate.createDataSource(type);
        Intrinsics.checkNotNullExpressionValue(dataSource, "when (dataType) {\n      \u2026eDataSource(it)\n        }");
        return dataSource;
    }
}
