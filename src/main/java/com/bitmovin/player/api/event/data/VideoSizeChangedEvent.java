package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the size of the video changes: width and height in pixels and the
 * display aspect ratio.
 */
public class VideoSizeChangedEvent extends BitmovinPlayerEvent {
    private int width;
    private int height;
    private float aspectRatio;

    public VideoSizeChangedEvent(int width, int height, float aspectRatio) {
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
