// Stand-in for ExoPlayer 2.x WritableDownloadIndex: a download index that downloads can be put into and removed from.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface WritableDownloadIndex extends DownloadIndex {

    void putDownload(Download download) throws IOException;

    void removeDownload(String id) throws IOException;
}
