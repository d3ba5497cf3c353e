package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when dropped frames are detected during playback.
 *
 * The platform reports this issue if a frame could not be rendered on time and was dropped from rendering.
 */
public class DroppedVideoFramesEvent extends BitmovinPlayerEvent {

    /**
     * The count covers the span reported by getElapsedTime, not the whole playback.
     */
    private int droppedFrames;
    private double elapsedTime;

    /**
     * Both values are stored exactly as passed and are never checked for negative numbers.
     */
    public DroppedVideoFramesEvent(int droppedFrames, double elapsedTime) {
        this.droppedFrames = droppedFrames;
        this.elapsedTime = elapsedTime;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    /**
     * The elapsed time since the last time the event was fired.
     * @return The elapsed time since the last event fire.
     */
    public double getElapsedTime() {
        return elapsedTime;
    }

}
