package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player continues playback after a stall.
 */
public class StallEndedEvent extends BitmovinPlayerEvent {
}
