// Stand-in for ExoPlayer 2.x HlsDataSourceFactory: makes the data source for each HLS data type.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public interface HlsDataSourceFactory {

    DataSource createDataSource(int dataType);
}
