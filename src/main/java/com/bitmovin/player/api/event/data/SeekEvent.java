package com.bitmovin.player.api.event.data;

/**
 * Event that is fired before a seek is launched.
 */
public class SeekEvent extends BitmovinPlayerEvent {

    private double position;
    private double seekTarget;

    /**
     * Position is where playback was and seekTarget is where it is headed, in that argument order.
     */
    public SeekEvent(double position, double seekTarget) {
        this.position = position;
        this.seekTarget = seekTarget;
    }

    public double getPosition() {
        return position;
    }

    public double getSeekTarget() {
        return seekTarget;
    }
}
