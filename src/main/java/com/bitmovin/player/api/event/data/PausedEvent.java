package com.bitmovin.player.api.event.data;

/**
 * Event that is fired during playback when the player was paused.
 */
public class PausedEvent extends BitmovinPlayerEvent {

    private double time;

    /**
     * The time is stored as given and is not checked against any range.
     */
    public PausedEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
