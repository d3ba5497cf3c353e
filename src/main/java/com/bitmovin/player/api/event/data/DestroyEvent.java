package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player is destroyed.
 */
public class DestroyEvent extends BitmovinPlayerEvent {
}
