/*
 * Keeps the download requests of one content folder and runs them one by one through the
 * downloaders its factory makes. Every change of a download is written to the download index and
 * reported to the listeners on the main thread. Whether downloads are suspended, and how many have
 * completed, is kept in the folder's DownloadStateStore, so a manager made later for the same
 * folder starts from them.
 */
package com.bitmovin.player.download;

import com.bitmovin.player.download.DownloadCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.download.state.DownloadStateStore;
import com.bitmovin.player.offline.state.DownloadState;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderFactory;
import com.google.android.exoplayer2.offline.WritableDownloadIndex;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Also acts as a RequirementsWatcher listener: while requirements are unmet, running downloads are
 * put back to queued, and they start again once all requirements are met.
 */
public class DownloadManager implements RequirementsWatcher.Listener {

    /**
     * Every callback is posted to the main looper, never called on the caller's or the executor's
     * thread.
     */
    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        /**
         * finalException is non-null only when a download task ends with an exception, and the
         * download then has state failed.
         */
        void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException);

        void onDownloadRemoved(DownloadManager downloadManager, Download download);

        void onIdle(DownloadManager downloadManager);

        void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements);

        void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused);

        void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements);
    }

    private final WritableDownloadIndex downloadIndex;
    private final DownloaderFactory downloaderFactory;
    private final DownloadStateStore stateStore;
    /**
     * All listener notifications go through this handler, so they arrive on the main thread in
     * posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread means downloads and removals run strictly one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DownloadCallback> offlineStateListeners = new CopyOnWriteArrayList<>();
    /** Downloads that are neither completed nor failed, by id. */
    private final Map<String, Download> currentDownloads = new LinkedHashMap<>();
    /**
     * The downloader running for each id. download() compares its own downloader against this
     * entry, so results from a cancelled or replaced downloader are dropped.
     */
    private final Map<String, Downloader> activeDownloaders = new LinkedHashMap<>();
    /**
     * An id with an entry here has a queued or running job; startDownloads skips such ids, and an
     * empty map means the manager is idle.
     */
    private final Map<String, Future<?>> tasks = new LinkedHashMap<>();
    /**
     * Volatile because isInitialized reads it without the lock, while it is set on the main
     * thread.
     */
    private volatile boolean initialized;
    /**
     * The last seen requirements state, used to report and act only on changes.
     */
    private boolean waitingForRequirements;

    public DownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory,
                           File downloadStateFile, File completedTaskCountFile, File completedTaskWeightFile) {
        this.downloadIndex = downloadIndex;
        this.downloaderFactory = downloaderFactory;
        this.stateStore = new DownloadStateStore(completedTaskCountFile, completedTaskWeightFile, downloadStateFile);
        // Only unfinished states are loaded; completed and failed downloads stay in the index
        // alone.
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_QUEUED, Download.STATE_DOWNLOADING,
                Download.STATE_STOPPED, Download.STATE_REMOVING, Download.STATE_RESTARTING)) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                currentDownloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            // A read failure is printed and construction goes on with whatever was read before the
            // failure.
            e.printStackTrace();
        }
        // Initialization finishes on the main thread, so startDownloads cannot start any download
        // before this post runs.
        mainHandler.post(() -> {
            initialized = true;
            for (Listener listener : listeners) {
                listener.onInitialized(this);
            }
            startDownloads();
        });
    }

    public void addListener(Listener listener) {
        // addIfAbsent keeps a listener from being registered twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A listener added while downloads are suspended hears of it at once. */
    public void addOfflineStateListener(DownloadCallback callback) {
        // onDownloadStarted is the callback pauseDownloads sends on suspension, so a new listener
        // added while paused gets it at once.
        if (offlineStateListeners.addIfAbsent(callback) && getDownloadsPaused()) {
            callback.onDownloadStarted();
        }
    }

    public void removeOfflineStateListener(DownloadCallback callback) {
        offlineStateListeners.remove(callback);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public int getCompletedDownloadCount() {
        return stateStore.getCount();
    }

    public synchronized List<Download> getCurrentDownloads() {
        return new ArrayList<>(currentDownloads.values());
    }

    public boolean getDownloadsPaused() {
        return stateStore.getState() == DownloadState.SUSPENDED;
    }

    /** Adds the request; a request with the id of a known download restarts it. */
    public synchronized void addDownload(DownloadRequest request) {
        cancelTask(request.id);
        // The new entry starts from zero bytes and zero percent, replacing any progress the old
        // download had.
        update(new Download(request, Download.STATE_QUEUED, Download.FAILURE_REASON_NONE, 0, 0f));
        startDownloads();
    }

    public synchronized void removeDownload(String id) {
        // Completed and failed downloads are no longer in currentDownloads, so they are looked up
        // in the index.
        Download download = currentDownloads.get(id);
        if (download == null) {
            try {
                download = downloadIndex.getDownload(id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Unknown ids and downloads already being removed are ignored, so repeated calls schedule
        // only one removal.
        if (download == null || download.state == Download.STATE_REMOVING) {
            return;
        }
        cancelTask(id);
        // Bytes and percent are carried over into the removing state.
        Download removing = new Download(download.request, Download.STATE_REMOVING, Download.FAILURE_REASON_NONE,
                download.getBytesDownloaded(), download.getPercentDownloaded());
        update(removing);
        // The removal is queued behind any earlier task on the single executor thread.
        tasks.put(id, executor.submit(() -> remove(removing)));
    }

    public synchronized void removeAllDownloads() {
        List<String> ids = new ArrayList<>();
        // Ids are collected first, so the cursor is closed before removeDownload reads and writes
        // the index again.
        try (DownloadCursor cursor = downloadIndex.getDownloads()) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getDownload().request.id);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String id : ids) {
            removeDownload(id);
        }
    }

    /** Stops the running downloads and keeps them queued until resumeDownloads. */
    public synchronized void pauseDownloads() {
        if (getDownloadsPaused()) {
            return;
        }
        // The state is stored first, so getDownloadsPaused is already true while the running
        // downloads are requeued below.
        stateStore.setState(DownloadState.SUSPENDED);
        for (Download download : new ArrayList<>(currentDownloads.values())) {
            if (download.state == Download.STATE_DOWNLOADING) {
                cancelTask(download.request.id);
                // Requeued downloads are started again by startDownloads once resumeDownloads
                // runs.
                update(withState(download, Download.STATE_QUEUED));
            }
        }
        for (DownloadCallback callback : offlineStateListeners) {
            callback.onDownloadStarted();
        }
        notifyPausedChanged(true);
    }

    public synchronized void resumeDownloads() {
        if (!getDownloadsPaused()) {
            return;
        }
        // onDownloadStopped is sent on resume, mirroring onDownloadStarted on pause.
        stateStore.setState(DownloadState.RESUMABLE);
        for (DownloadCallback callback : offlineStateListeners) {
            callback.onDownloadStopped();
        }
        notifyPausedChanged(false);
        startDownloads();
    }

    @Override
    public synchronized void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        // notMetRequirements is a set of flags; any non-zero value means at least one requirement
        // is unmet.
        boolean waiting = notMetRequirements != 0;
        Requirements requirements = requirementsWatcher.getRequirements();
        // The raw requirements state is reported on every call, even when the waiting state is
        // unchanged.
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onRequirementsStateChanged(this, requirements, notMetRequirements);
            }
        });
        // From here on, only a change between waiting and not waiting has an effect.
        if (waiting == waitingForRequirements) {
            return;
        }
        waitingForRequirements = waiting;
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onWaitingForRequirementsChanged(this, waiting);
            }
        });
        if (waiting) {
            for (Download download : new ArrayList<>(currentDownloads.values())) {
                if (download.state == Download.STATE_DOWNLOADING) {
                    cancelTask(download.request.id);
                    update(withState(download, Download.STATE_QUEUED));
                }
            }
        } else {
            startDownloads();
        }
    }

    public synchronized void release() {
        // The key set is copied because cancelTask removes from tasks while looping.
        for (String id : new ArrayList<>(tasks.keySet())) {
            cancelTask(id);
        }
        // shutdownNow interrupts a running task; download() treats that interrupt as cancellation
        // and returns.
        executor.shutdownNow();
        // Notifications already posted run after this and find the lists empty, so they reach
        // nobody.
        listeners.clear();
        offlineStateListeners.clear();
    }

    private void notifyPausedChanged(boolean paused) {
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onDownloadsPausedChanged(this, paused);
            }
        });
    }

    private synchronized void startDownloads() {
        for (Download download : new ArrayList<>(currentDownloads.values())) {
            // Removals are scheduled before the guard below, so downloads loaded in removing state
            // are removed even while paused or waiting for requirements.
            if (download.state == Download.STATE_REMOVING && !tasks.containsKey(download.request.id)) {
                tasks.put(download.request.id, executor.submit(() -> remove(download)));
            }
        }
        if (!initialized || getDownloadsPaused() || waitingForRequirements) {
            return;
        }
        for (Download download : new ArrayList<>(currentDownloads.values())) {
            String id = download.request.id;
            // Downloading is accepted too, because downloads loaded from the index can be in that
            // state with no task; stopped and restarting downloads are never started here.
            if ((download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING)
                    && !tasks.containsKey(id)) {
                Downloader downloader = downloaderFactory.createDownloader(download.request);
                activeDownloaders.put(id, downloader);
                // Each download is marked downloading when submitted, although the single thread
                // runs them one after another.
                update(withState(download, Download.STATE_DOWNLOADING));
                tasks.put(id, executor.submit(() -> download(download.request, downloader)));
            }
        }
    }

    private void download(DownloadRequest request, Downloader downloader) {
        Exception error = null;
        try {
            // Progress only updates the in-memory entry; neither the index nor any listener is
            // told until the task ends.
            downloader.download((contentLength, bytesDownloaded, percentDownloaded) -> {
                synchronized (DownloadManager.this) {
                    if (activeDownloaders.get(request.id) == downloader) {
                        currentDownloads.put(request.id, new Download(request, Download.STATE_DOWNLOADING,
                                Download.FAILURE_REASON_NONE, bytesDownloaded, percentDownloaded));
                    }
                }
            });
        } catch (InterruptedException e) {
            // An interrupt comes from task.cancel(true) in cancelTask, which has already cleared
            // this id from the maps.
            return;
        } catch (Exception e) {
            error = e;
        }
        synchronized (this) {
            // If this downloader was cancelled or replaced meanwhile, its result is discarded.
            if (activeDownloaders.get(request.id) != downloader) {
                return;
            }
            activeDownloaders.remove(request.id);
            tasks.remove(request.id);
            Download current = currentDownloads.get(request.id);
            if (error == null) {
                // Success sets percent to 100 while keeping the last reported byte count, and it
                // is the only place the completed count grows.
                update(new Download(request, Download.STATE_COMPLETED, Download.FAILURE_REASON_NONE,
                        current.getBytesDownloaded(), 100f));
                stateStore.incrementCount();
            } else {
                // Failure keeps the last progress, marks the reason unknown and passes the
                // exception to listeners.
                notifyChanged(new Download(request, Download.STATE_FAILED, Download.FAILURE_REASON_UNKNOWN,
                        current.getBytesDownloaded(), current.getPercentDownloaded()), error);
            }
            notifyIdleIfDone();
        }
    }

    private void remove(Download download) {
        // A fresh downloader is made just to delete the data, and the deletion runs outside the
        // lock.
        Downloader downloader = downloaderFactory.createDownloader(download.request);
        downloader.remove();
        synchronized (this) {
            tasks.remove(download.request.id);
            currentDownloads.remove(download.request.id);
            try {
                downloadIndex.removeDownload(download.request.id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Listeners receive the download still in removing state, as it was when removal
            // began.
            Download removed = withState(download, Download.STATE_REMOVING);
            mainHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onDownloadRemoved(this, removed);
                }
            });
            notifyIdleIfDone();
        }
    }

    private void cancelTask(String id) {
        // The active downloader entry is cleared first, so download() sees the mismatch and drops
        // any late result.
        Downloader downloader = activeDownloaders.remove(id);
        if (downloader != null) {
            downloader.cancel();
        }
        Future<?> task = tasks.remove(id);
        if (task != null) {
            // Passing true interrupts the executor thread if this task is running.
            task.cancel(true);
        }
    }

    private void notifyIdleIfDone() {
        // Checked after each finished task, so onIdle fires only when no job is left at all.
        if (tasks.isEmpty()) {
            mainHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onIdle(this);
                }
            });
        }
    }

    /**
     * Copies the download under a new state, keeping its failure reason and progress.
     */
    private static Download withState(Download download, int state) {
        return new Download(download.request, state, download.failureReason, download.getBytesDownloaded(),
                download.getPercentDownloaded());
    }

    private void update(Download download) {
        notifyChanged(download, null);
    }

    private void notifyChanged(Download download, Exception finalException) {
        // Finished downloads leave the in-memory map but are still written to the index below.
        if (download.state == Download.STATE_COMPLETED || download.state == Download.STATE_FAILED) {
            currentDownloads.remove(download.request.id);
        } else {
            currentDownloads.put(download.request.id, download);
        }
        try {
            // An index write failure is printed, and the listeners are notified anyway.
            downloadIndex.putDownload(download);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onDownloadChanged(this, download, finalException);
            }
        });
    }
}
