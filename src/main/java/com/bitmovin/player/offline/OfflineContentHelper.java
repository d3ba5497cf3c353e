/*
 * Derives every on-disk path of an offline content item from its root folder and content id alone.
 * The paths therefore stay the same across runs as long as those two values do. Every file except
 * the thumbnail VTT sits directly in the content folder, while thumbnails get their own subfolder.
 * Only File objects are built; nothing is created or checked on disk.
 */
package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where the data of one OfflineContent is kept: everything lies in the folder named by its id
 * under its root folder.
 */
public final class OfflineContentHelper {

    private OfflineContentHelper() {
    }

    public static String getContentId(OfflineContent offlineContent) {
        return offlineContent.getContentID();
    }

    public static File getContentFolder(OfflineContent offlineContent) {
        // Two contents with the same root folder and id share this folder and every file below it.
        // For example, root "/data/offline" and id "abc" give "/data/offline/abc", and its cache
        // directory is then "/data/offline/abc/cache".
        return new File(offlineContent.getRootFolder(), offlineContent.getContentID());
    }

    public static File getCacheDirectory(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "cache");
    }

    public static File getTrackStateFile(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "track_state.bin");
    }

    public static File getKeyStoreLocation(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "drm.key");
    }

    /** The thumbnail track's VTT; its images are written next to it. */
    public static File getDownloadLocation(OfflineContent offlineContent) {
        // Lies two levels down, at "thumbnails/thumbnails.vtt" inside the content folder, so the
        // images share the thumbnails subfolder.
        return new File(new File(getContentFolder(offlineContent), "thumbnails"), "thumbnails.vtt");
    }

    public static File getDownloadIndexFile(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "downloads.bin");
    }

    public static File getDownloadStateFile(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "offline_state.bin");
    }

    public static File getCompletedTasksFile(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "completed_tasks.bin");
    }

    public static File getCompletedWeightFile(OfflineContent offlineContent) {
        return new File(getContentFolder(offlineContent), "completed_weight.bin");
    }
}
