/*
 * Ad playback controls, including playing a scheduled item and asking for ad state.
 */
package com.bitmovin.player.ads;

public interface AdPlayer {
    void skipAd();

    void pause();

    void play();

    void playScheduledAd(ScheduledAdItem scheduledAdItem);

    void release();

    boolean isAd();
}
