/*
 * Cast-playing event carrying no fields; its constructor only invokes the superclass constructor.
 */
package com.bitmovin.player.api.event.data;

public class CastPlayingEvent extends BitmovinPlayerEvent {
	public CastPlayingEvent(){
		super();
	}
}
