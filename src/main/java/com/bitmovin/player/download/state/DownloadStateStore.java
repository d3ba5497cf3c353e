/*
 * Keeps a download's state, completed task count and completed weight in memory, each mirrored to
 * its own file through CacheStateStore or CacheCounterStore. The constructor and reload read all
 * three from their stores. setState, addWeight and incrementCount update the field first and then
 * write it out. An IOException on write is printed and swallowed, so the in-memory value can
 * differ from the file.
 */
package com.bitmovin.player.download.state;

import com.bitmovin.player.offline.state.CacheCounterStore;
import com.bitmovin.player.offline.state.CacheStateStore;
import com.bitmovin.player.offline.state.DownloadState;

import java.io.File;
import java.io.IOException;

public final class DownloadStateStore {
    private int completedCount;
    private int completedWeight;
    private DownloadState state;
    private final CacheStateStore stateStore;
    private final CacheCounterStore tasksStore;
    private final CacheCounterStore weightStore;

    public DownloadStateStore(File completedTasksFile, File completedTaskWeightFile, File offlineStateFile) {
        this.stateStore = new CacheStateStore(offlineStateFile);
        this.tasksStore = new CacheCounterStore(completedTasksFile);
        this.weightStore = new CacheCounterStore(completedTaskWeightFile);
        // Files are read only here and in reload; later changes come only through the setters.
        this.state = this.stateStore.loadState();
        this.completedCount = this.tasksStore.loadCount();
        this.completedWeight = this.weightStore.loadCount();
    }

    private final void saveWeightToWeightFile() {
        try {
            this.weightStore.saveCount(this.completedWeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final void saveCountToTasksFile() {
        try {
            this.tasksStore.saveCount(this.completedCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final DownloadState getState() {
        return this.state;
    }

    public final void setState(DownloadState value) {
        this.state = value;
        try {
            this.stateStore.saveState(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void addWeight(int weight) {
        synchronized (this.weightStore) {
            // Weight accumulates: a completedWeight of 30 plus addWeight(20) holds 50 and writes
            // 50 to the weight file.
            this.completedWeight += weight;
            saveWeightToWeightFile();
        }
    }

    public final int getWeight() {
        return this.completedWeight;
    }

    public final void incrementCount() {
        synchronized (this.tasksStore) {
            this.completedCount++;
            saveCountToTasksFile();
        }
    }

    public final int getCount() {
        return this.completedCount;
    }

    public final void reload() {
        // Each store is cleared before it is loaded again, so the reloaded values are whatever the
        // stores return after clear, not the earlier in-memory ones.
        this.stateStore.clear();
        this.tasksStore.clear();
        this.weightStore.clear();
        this.state = this.stateStore.loadState();
        this.completedCount = this.tasksStore.loadCount();
        this.completedWeight = this.weightStore.loadCount();
    }
}
