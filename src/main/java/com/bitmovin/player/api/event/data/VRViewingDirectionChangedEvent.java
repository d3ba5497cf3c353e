package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the viewing direction has been changed to the new value.
 */
public class VRViewingDirectionChangedEvent extends BitmovinPlayerEvent {
}
