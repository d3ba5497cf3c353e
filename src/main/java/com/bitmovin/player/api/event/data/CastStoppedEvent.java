/*
 * Cast-stopped event with no data; its constructor only runs the BitmovinPlayerEvent constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastStoppedEvent extends BitmovinPlayerEvent {
	public CastStoppedEvent()
	{
		super();
	}
}
