// Stand-in for ExoPlayer 2.x DataSource: reads the data a DataSpec names; methods throw IOExceptions undeclared, as its callers expect.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    void addTransferListener(TransferListener transferListener);

    /** Opens the source; returns the number of bytes that can be read, or -1 if unknown. */
    long open(DataSpec dataSpec);

    /** Reads up to length bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length);

    Uri getUri();

    default Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    void close();
}
