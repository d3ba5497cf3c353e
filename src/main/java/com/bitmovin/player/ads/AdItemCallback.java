/*
 * Receives the scheduled ad item whose AdsManager is about to be started.
 */
package com.bitmovin.player.ads;

public interface AdItemCallback {
    void onAdItemChanged(ScheduledAdItem scheduledAdItem);
}
