package com.bitmovin.player.ads;

/**
 * Lifecycle of ad scheduling: takes the ad items to schedule and is released when done.
 */
public interface AdPlaybackLifecycle {
    void scheduleAd(ScheduledAdItem scheduledAdItem);

    void release();
}
