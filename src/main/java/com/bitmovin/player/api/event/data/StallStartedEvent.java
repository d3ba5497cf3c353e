package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when playback is stalled.
 */
public class StallStartedEvent extends BitmovinPlayerEvent {
}
