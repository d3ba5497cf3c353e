/*
 * Cast time-update event carrying no fields; its constructor just invokes the superclass
 * constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastTimeUpdatedEvent extends BitmovinPlayerEvent {
	public CastTimeUpdatedEvent(){
		super();
	}
}
