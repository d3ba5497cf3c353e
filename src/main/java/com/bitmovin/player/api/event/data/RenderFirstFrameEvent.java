package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the first frame is rendered.
 */
public class RenderFirstFrameEvent extends BitmovinPlayerEvent {
}
