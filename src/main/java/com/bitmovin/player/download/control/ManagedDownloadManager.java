/*
 * Keeps a started flag so that repeated start or stop calls reach the superclass only on a real
 * change of state.
 */
package com.bitmovin.player.download.control;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public final class ManagedDownloadManager extends RequirementsWatcher {
    private final Object lock = new Object();
    private boolean started;

    public ManagedDownloadManager(Context context, RequirementsWatcher.Listener listener, Requirements requirements) {
        super(context, listener, requirements);
    }

    @Override
    public int start() {
        synchronized (lock) {
            // Already started: only report the current requirement state
            if (this.started) {
                return getRequirements().getNotMetRequirements(this.context);
            }
            // The flag is set before super.start(), so a second caller arriving during startup
            // sees true and takes the early return.
            this.started = true;
            return super.start();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!this.started) {
                return;
            }
            this.started = false;
            super.stop();
        }
    }
}
