/*
 * Cast-start event with no payload; its constructor does nothing beyond calling the superclass.
 */
package com.bitmovin.player.api.event.data;

public class CastStartEvent extends BitmovinPlayerEvent {
	public CastStartEvent(){
		super();
	}
}
