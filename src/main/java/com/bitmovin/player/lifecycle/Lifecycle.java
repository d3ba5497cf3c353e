/*
 * Can be started and stopped, and reports whether it is running.
 */
package com.bitmovin.player.lifecycle;

public interface Lifecycle {
    boolean isRunning();

    void start();

    void stop();
}
