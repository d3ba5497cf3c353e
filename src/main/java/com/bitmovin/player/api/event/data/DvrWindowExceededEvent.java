package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player exceeds the available DVR window.
 */
public class DvrWindowExceededEvent extends BitmovinPlayerEvent {
}
