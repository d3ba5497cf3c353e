/*
 * Cast-availability event with no payload; its constructor only runs the BitmovinPlayerEvent
 * constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastAvailableEvent extends BitmovinPlayerEvent {
	public CastAvailableEvent(){
		super();
	}
}
