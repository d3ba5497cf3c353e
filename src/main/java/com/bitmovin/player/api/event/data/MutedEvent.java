package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player is muted.
 */
public class MutedEvent extends BitmovinPlayerEvent {
}
