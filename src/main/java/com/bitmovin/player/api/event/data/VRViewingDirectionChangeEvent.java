package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the viewing direction is being changed.
 */
public class VRViewingDirectionChangeEvent extends BitmovinPlayerEvent {
}
