/*
 * Singleton RequirementsWatcher listener that passes each requirements change on to every listener
 * from DownloadManagerFactory and then to the OfflineService, if one is present.
 */
package com.bitmovin.player.offline.progress;

import com.bitmovin.player.offline.service.OfflineService;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import java.util.Iterator;

public final class RequirementsForwarder implements RequirementsWatcher.Listener {

    public static final RequirementsForwarder INSTANCE = new RequirementsForwarder();

    @Override
    public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int n) {
        // Listeners are called in the order the factory's iterable returns them, all before the
        // service.
        Iterable listeners = DownloadManagerFactory.getListeners(DownloadManagerFactory.INSTANCE);

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            RequirementsWatcher.Listener listener = (RequirementsWatcher.Listener) iterator.next();
            listener.onRequirementsStateChanged(requirementsWatcher, n);
        }

        // When no service is present, only the registered listeners hear the change.
        OfflineService offlineService = DownloadManagerFactory.INSTANCE.getOfflineService();
        if (offlineService != null) {
            offlineService.onRequirementsStateChanged(requirementsWatcher, n);
        }

    }
}
