/*
 * Holds two long duration values fixed at construction. No setters exist, so the values returned
 * by the getters never change after the constructor runs.
 */
package com.bitmovin.player.offline;

/**
 * Contains information about a DRM license.
 */
public class DrmLicenseInformation {

    private long licenseDuration;
    private long playbackDuration;

    /**
     * @param licenseDuration the license duration.
     * @param playbackDuration the playback duration.
     */
    public DrmLicenseInformation(long licenseDuration, long playbackDuration) {
        this.licenseDuration = licenseDuration;
        this.playbackDuration = playbackDuration;
    }

    /**
     * Returns the license duration.
     */
    public long getLicenseDuration() {
        return licenseDuration;
    }

    /**
     * Returns the playback duration.
     */
    public long getPlaybackDuration() {
        return playbackDuration;
    }
}
