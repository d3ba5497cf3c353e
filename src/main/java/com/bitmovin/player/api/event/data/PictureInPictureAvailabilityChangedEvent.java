/*
 * Reports a change in picture-in-picture availability as one flag, set once in the constructor.
 */
package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when picture-in-picture availability changes.
 */
public class PictureInPictureAvailabilityChangedEvent extends BitmovinPlayerEvent {

    private boolean pictureInPictureAvailable;

    public PictureInPictureAvailabilityChangedEvent(boolean pictureInPictureAvailable) {
        this.pictureInPictureAvailable = pictureInPictureAvailable;
    }

    /**
     * Returns only the state after the change; the prior state is not carried by this event.
     */
    public boolean isPictureInPictureAvailable() {
        return pictureInPictureAvailable;
    }

}
