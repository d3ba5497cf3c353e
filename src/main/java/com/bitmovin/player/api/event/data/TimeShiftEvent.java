package com.bitmovin.player.api.event.data;

/**
 * Event that is fired before a time shift (seek in the DVR window of a live stream) is issued.
 */
public class TimeShiftEvent extends BitmovinPlayerEvent {

    private double position;
    private double target;

    /**
     * Position is the time before the shift and target is the time requested, in that order.
     */
    public TimeShiftEvent(double position, double target) {
        this.position = position;
        this.target = target;
    }

    public double getPosition() {
        return position;
    }

    public double getTarget() {
        return target;
    }
}
