// Stand-in for ExoPlayer 2.x DownloadCursor: walks over the downloads of a download index.
package com.google.android.exoplayer2.offline;

import java.io.Closeable;

public interface DownloadCursor extends Closeable {

    Download getDownload();

    int getCount();

    boolean moveToPosition(int position);

    default boolean moveToNext() {
        return moveToPosition(getPosition() + 1);
    }

    int getPosition();

    @Override
    void close();
}
