// Stand-in for ExoPlayer 2.x DownloaderFactory: makes the Downloader for a download request.
package com.google.android.exoplayer2.offline;

public interface DownloaderFactory {

    Downloader createDownloader(DownloadRequest request);
}
