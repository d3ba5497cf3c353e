// Stand-in for ExoPlayer 2.x Downloader: downloads (or removes) the data of one download request.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    interface ProgressListener {
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }

    void download(ProgressListener progressListener) throws IOException, InterruptedException;

    void cancel();

    void remove();
}
