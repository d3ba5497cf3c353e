package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when player exits fullscreen.
 */
public class FullscreenExitEvent extends BitmovinPlayerEvent {
}
