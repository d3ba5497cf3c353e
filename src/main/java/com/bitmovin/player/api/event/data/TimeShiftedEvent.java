package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when time shifting has finished.
 */
public class TimeShiftedEvent extends BitmovinPlayerEvent {
   
}
