// Stand-in for ExoPlayer 2.x DownloadIndex: the downloads a download manager knows of.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface DownloadIndex {

    Download getDownload(String id) throws IOException;

    /** Downloads in any of the given states, or all downloads when none are given. */
    DownloadCursor getDownloads(int... states) throws IOException;
}
