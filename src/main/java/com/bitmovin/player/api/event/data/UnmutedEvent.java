package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player is unmuted.
 */
public class UnmutedEvent extends BitmovinPlayerEvent {
}
