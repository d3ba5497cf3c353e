/*
 * Turns the integer data type requested during HLS chunk loading into an HttpRequestType, then
 * asks the wrapped factory for a data source tagged with that type. Only a
 * NetworkDataSourceFactory can receive the type. Any other factory gets a plain createDataSource()
 * call, and the data type is dropped. The ids 10001 to 10003 arrive after DataTypeRemappingFactory
 * has replaced type 1 with a value from HlsRequestTypeKt.
 */
package com.bitmovin.player.hls.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;


/**
 * [RequestTypeDataSourceFactory] wraps existing [DataSource.Factory] so it creates new data source
 * with the given request type in [HlsChunkSource].
 */
public final class RequestTypeDataSourceFactory implements HlsDataSourceFactory {
    private final DataSource.Factory dataSourceFactory;

    public RequestTypeDataSourceFactory(DataSource.Factory dataSourceFactory) {
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        HttpRequestType newDataType;
        DataSource.Factory factory = dataSourceFactory;
        // Only a NetworkDataSourceFactory is cast and given a request type, so every other factory
        // ignores dataType completely.
        if (!(factory instanceof NetworkDataSourceFactory)) {
            DataSource dataSource = factory.createDataSource();
            Intrinsics.checkNotNullExpressionValue(dataSource, "dataSourceFactory.createDataSource()");
            return dataSource;
        }

        // Types 0 and 1, and any value not listed, become UNKNOWN. For example, 3 becomes
        // KEY_HLS_AES, 10002 becomes MEDIA_AUDIO, and 2 becomes UNKNOWN.
        if (dataType != 0 && dataType != 1) {
            if (dataType == 3) {
                newDataType = HttpRequestType.KEY_HLS_AES;
            } else {
                // request type ids as produced by HlsRequestTypeKt
                switch (dataType) {
                    case 10001:
                        newDataType = HttpRequestType.MEDIA_VIDEO;
                        break;
                    case 10002:
                        newDataType = HttpRequestType.MEDIA_AUDIO;
                        break;
                    case 10003:
                        newDataType = HttpRequestType.MEDIA_SUBTITLES;
                        break;
                    default:
                        newDataType = HttpRequestType.UNKNOWN;
                        break;
                }
            }
        } else {
            newDataType = HttpRequestType.UNKNOWN;
        }

        return ((NetworkDataSourceFactory) factory).createDataSourceFor(newDataType);
    }
}
