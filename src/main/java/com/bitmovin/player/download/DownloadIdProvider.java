package com.bitmovin.player.download;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * Gives the id a download request is kept under.
 */
public interface DownloadIdProvider {
    String getId(DownloadRequest request);
}
