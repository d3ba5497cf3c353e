/*
 * Builds a DownloadManager by handing the context, index, downloader factory and the three state
 * files straight to its constructor, unchecked and unchanged.
 */
package com.bitmovin.player.offline2;

import android.content.Context;

import i.d.a.b.w1.e0;
import i.d.a.b.w1.k0;

import java.io.File;

public final class DownloadControllerFactory {

    public static final DownloadManager createController(Context context, k0 downloadIndex, e0 downloaderFactory, File downloadStateFile, File completedTaskCountFile, File completedTaskWeightFile) {
        return new DownloadManager(context, downloadIndex, downloaderFactory, downloadStateFile, completedTaskCountFile, completedTaskWeightFile);
    }
}
