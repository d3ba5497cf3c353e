package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when a source is unloaded.
 */
public class SourceUnloadedEvent extends BitmovinPlayerEvent {

}
