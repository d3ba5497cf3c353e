package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PictureInPictureExitEvent}.
 */
public interface OnPictureInPictureExitListener extends EventListener<PictureInPictureExitEvent> {
    void onPictureInPictureExit(PictureInPictureExitEvent pictureInPictureExitEvent);
}
