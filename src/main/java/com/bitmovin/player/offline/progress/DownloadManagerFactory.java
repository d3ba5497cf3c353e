/*
 * Makes one download manager per content folder and hands the same one to every caller for that
 * folder. The managers hear requirement changes through RequirementsForwarder, which also passes
 * them on to the running offline service, if one is set.
 */
package com.bitmovin.player.offline.progress;

import android.content.Context;

import com.bitmovin.player.download.control.ManagedDownloadManager;
import com.bitmovin.player.network.datasource.RoutingDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineDataUtils;
import com.bitmovin.player.offline.service.OfflineService;
import com.bitmovin.player.download.DownloadControllerFactory;
import com.bitmovin.player.download.DownloadManager;
import com.bitmovin.player.download.OfflineDownloadManager;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class DownloadManagerFactory {
    /**
     * Single shared instance; the private constructor keeps others from being made, so all callers
     * share one set of maps.
     */
    public static final DownloadManagerFactory INSTANCE = new DownloadManagerFactory();

    /**
     * Kept in step with users: a folder key is in both maps or in neither.
     */
    private final Map<File, DownloadManager> managers = new HashMap<>();
    /**
     * Counts createDownloadManager calls for each folder that have not yet been matched by a
     * release.
     */
    private final Map<File, Integer> users = new HashMap<>();
    /**
     * One watcher serves all managers. It is created with the context of the first new manager,
     * then stopped and dropped when the last manager is released.
     */
    private ManagedDownloadManager requirementsWatcher;
    private OfflineService offlineService;

    private DownloadManagerFactory() {
    }

    /**
     * Returns the folder's existing manager or builds a new one. For example, two calls for the
     * same content return one manager and leave its count at 2.
     */
    public synchronized DownloadManager createDownloadManager(OfflineContent offlineContent, Context context, String userAgent) {
        // getAbsoluteFile lets relative and absolute paths share a key, but it does not resolve
        // ".." or links, so such paths get separate managers.
        File folder = OfflineContentHelper.getContentFolder(offlineContent).getAbsoluteFile();
        DownloadManager manager = managers.get(folder);
        if (manager == null) {
            // Each new manager gets its own single-thread executor and a cache looked up by the
            // content's cache directory.
            OfflineDownloadManager downloaderFactory = new OfflineDownloadManager(offlineContent,
                    OfflineCacheRegistry.INSTANCE.getCache(OfflineContentHelper.getCacheDirectory(offlineContent)),
                    new RoutingDataSourceFactory(context, userAgent, null), Executors.newSingleThreadExecutor());
            manager = DownloadControllerFactory.createController(context,
                    new DefaultDownloadIndex(OfflineContentHelper.getDownloadIndexFile(offlineContent)), downloaderFactory,
                    OfflineContentHelper.getDownloadStateFile(offlineContent),
                    OfflineContentHelper.getCompletedTasksFile(offlineContent),
                    OfflineContentHelper.getCompletedWeightFile(offlineContent));
            managers.put(folder, manager);
            if (requirementsWatcher == null) {
                requirementsWatcher = new ManagedDownloadManager(context, RequirementsForwarder.INSTANCE,
                        OfflineDataUtils.getOfflineConfiguration().getRequirements());
            }
            // start is called for every new manager, even when the watcher already exists. A
            // nonzero result is pushed into the new manager at once, so it begins with the unmet
            // requirements instead of waiting for the next change.
            int notMetRequirements = requirementsWatcher.start();
            if (notMetRequirements != 0) {
                manager.onRequirementsStateChanged(requirementsWatcher, notMetRequirements);
            }
        }
        users.merge(folder, 1, Integer::sum);
        return manager;
    }

    /** Releases the manager of the content's folder once every caller that got it has let it go. */
    public synchronized void releaseDownloadManager(OfflineContent offlineContent) {
        File folder = OfflineContentHelper.getContentFolder(offlineContent).getAbsoluteFile();
        // No count means the folder was never handed out or is already fully released, so extra
        // releases do nothing.
        Integer count = users.get(folder);
        if (count == null) {
            return;
        }
        // Example: with a count of 2, one release leaves 1 and keeps the manager; the next release
        // removes it and calls release on it.
        if (count > 1) {
            users.put(folder, count - 1);
            return;
        }
        users.remove(folder);
        managers.remove(folder).release();
        if (managers.isEmpty() && requirementsWatcher != null) {
            requirementsWatcher.stop();
            requirementsWatcher = null;
        }
    }

    /**
     * Copies the managers under the same lock the instance methods use, so callers can iterate the
     * snapshot while managers are added or released.
     */
    public static Iterable<RequirementsWatcher.Listener> getListeners(DownloadManagerFactory factory) {
        synchronized (factory) {
            return new ArrayList<>(factory.managers.values());
        }
    }

    public synchronized OfflineService getOfflineService() {
        return offlineService;
    }

    /**
     * Read and written under the instance lock, so a service set on one thread is seen by
     * getOfflineService on others.
     */
    public synchronized void setOfflineService(OfflineService offlineService) {
        this.offlineService = offlineService;
    }
}
