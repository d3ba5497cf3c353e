/*
 * Computes a weighted download percentage on its own HandlerThread at a fixed interval and
 * delivers it to a callback on the main thread. Callers register request ids with addTask, then
 * start() runs updateProgress, which reschedules itself every intervalMillis until stop().
 * calculateProgress combines the DownloadManager's completed count with the tracked current
 * downloads, weighting each with OfflineProgressKt.progressWeight. release() ends the background
 * thread, so it comes after the last use.
 */
package com.bitmovin.player.offline.progress;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.util.extensions.Extensions;

import kotlin.Unit;

import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressTracker implements Runnable {
    private final Handler mainHandler;

    private final HandlerThread progressThread;

    private final Handler progressHandler;

    private final List<String> taskIds;

    private boolean running;

    private final com.bitmovin.player.download.DownloadManager downloadManager;

    private long intervalMillis;

    private kotlin.jvm.functions.Function1<? super Float, Unit> progressCallback;

    public ProgressTracker(com.bitmovin.player.download.DownloadManager downloadManager, long intervalMillis) {
        this.downloadManager = downloadManager;
        this.intervalMillis = intervalMillis;
        HandlerThread handlerThread = OfflineProgressKt.createHandlerThread("ProgressHandlerThread");
        // The thread is started before its looper is read, because HandlerThread.getLooper returns
        // null for a thread that has not started.
        handlerThread.start();
        this.progressThread = handlerThread;
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = OfflineProgressKt.createHandler(mainLooper);
        Looper progressLooper = this.progressThread.getLooper();
        this.progressHandler = OfflineProgressKt.createHandler(progressLooper);
        this.taskIds = new CopyOnWriteArrayList<>();
    }

    private final void postProgress(final float progress) {
        Extensions.post(this.mainHandler, new Runnable() {

            @Override // java.lang.Runnable
            public final void run() {
                // The callback is read when the main thread runs this, so a callback set after
                // posting is the one used, and a null callback skips delivery.
                kotlin.jvm.functions.Function1<Float, Unit> progressCallback = ProgressTracker.this.getProgressCallback();
                if (progressCallback != null) {
                    progressCallback.invoke(progress);
                }
            }
        });
    }

    public void setProgressCallback(kotlin.jvm.functions.Function1<? super Float, Unit> progressCallback) {
        this.progressCallback = progressCallback;
    }

    // Completed downloads count as 100% with weight 1 each; tracked downloads are weighted by type
    public synchronized double calculateProgress() {
        // The completed count is not filtered by taskIds, and each completed download adds weight
        // 1 at 100%. Example: 2 completed downloads plus one tracked download of weight 10 at 50%
        // gives (200 + 500) / 12 ≈ 58.3.
        int totalWeight = this.downloadManager.getCompletedDownloadCount();
        double weightedProgress = ((double) totalWeight) * 100.0d;
        Iterable<Download> currentDownloads = this.downloadManager.getCurrentDownloads();
        ArrayList<Download> arrayList = new ArrayList<>();
        for (Download t : currentDownloads) {
            if (this.taskIds.contains(t.request.id)) {
                arrayList.add(t);
            }
        }
        for (Download download : arrayList) {
            totalWeight += OfflineProgressKt.progressWeight(download);
            float floatValue = download.getPercentDownloaded();
            // A negative percentage is clamped to 0, so that download still adds its weight but no
            // progress.
            if (floatValue < 0.0f) {
                floatValue = 0.0f;
            }
            weightedProgress += (double) (floatValue * OfflineProgressKt.progressWeight(download));
        }
        // With no completed and no tracked downloads the result is 0 rather than NaN from 0/0.
        if (totalWeight == 0) {
            return 0.0d;
        }
        return weightedProgress / ((double) totalWeight);
    }

    public kotlin.jvm.functions.Function1<Float, Unit> getProgressCallback() {
        return (kotlin.jvm.functions.Function1<Float, Unit>) this.progressCallback;
    }

    public synchronized void addTask(String taskId) {
        if (!this.taskIds.contains(taskId)) {
            this.taskIds.add(taskId);
        }
    }

    public synchronized boolean hasActiveDownloads() {
        Iterable<Download> currentDownloads = this.downloadManager.getCurrentDownloads();
        ArrayList<Download> arrayList = new ArrayList<>();
        for (Download t : currentDownloads) {
            if (this.taskIds.contains(t.request.id)) {
                arrayList.add(t);
            }
        }
        // Returns true as soon as a tracked download is in state 2 (downloading) or 5 (removing).
        // Returns false when nothing is tracked or no tracked download is in either state.
        boolean active = true;
        if (!arrayList.isEmpty()) {
            Iterator<Download> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    active = false;
                    break;
                }
                int state = it.next().state;
                if (state == 2 || state == 5) {
                    break;
                }
            }
            return active;
        }
        return false;
    }

    public synchronized boolean hasTasks() {
        return this.taskIds.size() > 0;
    }

    public synchronized void release() {
        // After quit, the progress looper stops handling messages, so later updateProgress posts
        // do not run.
        this.progressThread.quit();
    }

    public synchronized void removeTask(String taskId) {
        if (this.taskIds.contains(taskId)) {
            this.taskIds.remove(taskId);
        }
    }

    public synchronized void reset() {
        stop();
        this.taskIds.clear();
    }

    public synchronized void start() {
        this.running = true;
        updateProgress();
    }

    public synchronized void stop() {
        this.running = false;
        // Cancels any scheduled run of this Runnable on the progress thread.
        this.progressHandler.removeCallbacks(this);
    }

    public synchronized void updateProgress() {
        // Progress is always computed on the progress thread
        if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), this.progressThread.getLooper())) {
            // Calls from any other thread, including start() on the caller's thread, are forwarded
            // by posting this Runnable, whose run() comes back here on the progress thread.
            this.progressHandler.post(this);
            return;
        }
        postProgress((float) calculateProgress());
        if (this.running) {
            // Removing pending copies before postDelayed leaves a single scheduled run, even when
            // a forwarded call and a timed run overlap.
            this.progressHandler.removeCallbacks(this);
            this.progressHandler.postDelayed(this, this.intervalMillis);
        }
    }

    @Override
    public void run() {
        updateProgress();
    }
}
