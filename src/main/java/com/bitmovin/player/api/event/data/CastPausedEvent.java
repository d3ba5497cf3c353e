/*
 * Cast-paused event with no data; its constructor just calls the superclass constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastPausedEvent extends BitmovinPlayerEvent {
	public CastPausedEvent()
	{
		super();
	}
}
