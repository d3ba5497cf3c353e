package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when playback has reached the time of duration, which means that the current media has finished playing.
 */
public class PlaybackFinishedEvent extends BitmovinPlayerEvent {
}
