/*
 * Keeps a started flag so that repeated start or stop calls reach the superclass only on a real
 * change of state.
 */
package com.bitmovin.player.download.control;

import android.content.Context;

import i.d.a.b.x1.d_2;

public final class ManagedDownloadManager extends d_2 {
    private boolean started;

    public ManagedDownloadManager(Context context, d_2.c listener, i.d.a.b.x1.c requirements) {
        super(context, listener, requirements);
    }

    @Override
    public int start() {
        synchronized (Boolean.valueOf(this.started)) {
            // Already started: only report the current requirement state
            if (this.started) {
                return getRequirements().a(this.context);
            }
            // The flag is set before super.start(), so a second caller arriving during startup
            // sees true and takes the early return.
            this.started = true;
        }
        return super.start();
    }

    @Override
    public void stop() {
        synchronized (Boolean.valueOf(this.started)) {
            if (!this.started) {
                return;
            }
            this.started = false;
        }
        super.stop();
    }
}
