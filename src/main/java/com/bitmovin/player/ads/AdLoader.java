/*
 * Contract for fetching a scheduled item's ad tag and reporting failures.
 */
package com.bitmovin.player.ads;

public interface AdLoader {
    void loadAd(ScheduledAdItem scheduledAdItem);

    void release();

    void setListener(AdLoadListener adLoadListener);
}
