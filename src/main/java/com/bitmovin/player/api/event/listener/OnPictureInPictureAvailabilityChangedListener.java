package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PictureInPictureAvailabilityChangedEvent}.
 */
public interface OnPictureInPictureAvailabilityChangedListener extends EventListener<PictureInPictureAvailabilityChangedEvent> {
    void onPictureInPictureAvailabilityChanged(PictureInPictureAvailabilityChangedEvent pictureInPictureAvailabilityChangedEvent);
}
