/*
 * Minimal Lifecycle that tracks only a running flag. A subclass that overrides start or stop must
 * call super to keep the flag right.
 */
package com.bitmovin.player.lifecycle;

public abstract class BaseLifecycle implements Lifecycle {
    private boolean running;

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public void start() {
        this.running = true;
    }

    @Override
    public void stop() {
        this.running = false;
    }
}
