package com.bitmovin.player.ads;

/**
 * Lifecycle of ad playback: takes one listener and is released when done.
 */
public interface AdPlaybackLifecycle {
    void setListener(ScheduledAdItem listener);

    void release();
}
