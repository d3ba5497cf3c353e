package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when playback has started.
 */
public class PlayingEvent extends BitmovinPlayerEvent {

    private double time;

    /**
     * The time is stored unchanged from the caller.
     */
    public PlayingEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
