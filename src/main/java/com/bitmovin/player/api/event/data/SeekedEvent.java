package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when seek has finished.
 */
public class SeekedEvent extends BitmovinPlayerEvent {
}
