/*
 * Builds a DownloadManager by handing the context, index, downloader factory and the three state
 * files straight to its constructor, unchecked and unchanged.
 */
package com.bitmovin.player.download;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloaderFactory;
import com.google.android.exoplayer2.offline.WritableDownloadIndex;

import java.io.File;

public final class DownloadControllerFactory {

    public static final DownloadManager createController(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory, File downloadStateFile, File completedTaskCountFile, File completedTaskWeightFile) {
        return new DownloadManager(context, downloadIndex, downloaderFactory, downloadStateFile, completedTaskCountFile, completedTaskWeightFile);
    }
}
