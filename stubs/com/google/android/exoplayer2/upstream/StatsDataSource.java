// Stand-in for ExoPlayer 2.x StatsDataSource: a data source wrapper counting the bytes read through it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class StatsDataSource implements DataSource {
    public final DataSource dataSource;
    /**
     * Never reset: ExoPlayer's StatsDataSource has a reset call, absent in this stub, so the count
     * spans every open.
     */
    private long bytesRead;

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        dataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) {
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int read = dataSource.read(buffer, offset, length);
        if (read != -1) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getResponseHeaders();
    }

    @Override
    public void close() {
        dataSource.close();
    }
}
