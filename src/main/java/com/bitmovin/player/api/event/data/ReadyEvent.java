package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player is ready.
 */
public class ReadyEvent extends BitmovinPlayerEvent {
}
