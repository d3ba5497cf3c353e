package com.bitmovin.player.api.event.data;

/**
 * Event that is fired before the player starts playback.
 */
public class PlayEvent extends BitmovinPlayerEvent {
    private double time;

    /**
     * The time comes from the caller and is not checked.
     */
    public PlayEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
