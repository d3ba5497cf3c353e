/*
 * Wraps another data source factory and replaces data type 1 with a fixed value before delegating,
 * leaving every other type as given.
 */
package com.bitmovin.player.hls.source;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;


public final class DataTypeRemappingFactory implements HlsDataSourceFactory {
    private final HlsDataSourceFactory delegate;

    private final int remappedDataType;

    public DataTypeRemappingFactory(int remappedDataType, HlsDataSourceFactory hlsDataSourceFactory) {
        Intrinsics.checkNotNullParameter(hlsDataSourceFactory, "hlsDataSourceFactory");
        this.remappedDataType = remappedDataType;
        delegate = hlsDataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        // Only type 1 is rewritten. With remappedDataType 10002, a request for 1 reaches the
        // delegate as 10002, while 3 stays 3.
        int type = dataType == 1 ? remappedDataType : dataType;
        DataSource dataSource = delegate.createDataSource(type);
        Intrinsics.checkNotNullExpressionValue(dataSource, "when (dataType) {\n      \u2026eDataSource(it)\n        }");
        return dataSource;
    }
}
