package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when player enters picture in picture.
 */
public class PictureInPictureEnterEvent extends BitmovinPlayerEvent {
}
