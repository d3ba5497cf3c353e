/*
 * Event with no payload for the end of cast playback; it only runs the superclass constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastPlaybackFinishedEvent extends BitmovinPlayerEvent {
    public CastPlaybackFinishedEvent()
    {
        super();
    }
}
