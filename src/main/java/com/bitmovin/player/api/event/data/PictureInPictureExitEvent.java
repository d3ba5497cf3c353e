package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when player exits picture in picture.
 */
public class PictureInPictureExitEvent extends BitmovinPlayerEvent {
}
