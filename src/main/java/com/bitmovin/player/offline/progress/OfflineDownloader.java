/*
 * Common contract for content downloaders: readiness and pause queries, building download requests
 * and delete ids from user options, listener registration, current options and release.
 */
package com.bitmovin.player.offline.progress;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.List;

public interface OfflineDownloader {
    boolean isReady();

    boolean isPaused();

    List<DownloadRequest> createDownloadRequests(OfflineContentOptions offlineContentOptions);

    List<String> getDeleteRequestIds(OfflineContentOptions offlineContentOptions);

    void setListener(OfflineTaskListener listener);

    OfflineContentOptions getOptions();

    void release();
}
