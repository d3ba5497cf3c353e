package com.bitmovin.player.api.event.data;

/**
 * Event that is fired during playback to indicate the current time.
 */
public class TimeChangedEvent extends BitmovinPlayerEvent {

    private double time;

    /**
     * The time is stored as given, with no rounding.
     */
    public TimeChangedEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
