/*
 * Callback fired when a scheduled ad item changes its load state.
 */
package com.bitmovin.player.ads;

public interface AdStateListener {
    void onAdStateChanged(ScheduledAdItem scheduledAdItem, AdLoadState adLoadState);
}
