package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when player enters fullscreen.
 */
public class FullscreenEnterEvent extends BitmovinPlayerEvent {
}
