package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PictureInPictureEnterEvent}.
 */
public interface OnPictureInPictureEnterListener extends EventListener<PictureInPictureEnterEvent> {
    void onPictureInPictureEnter(PictureInPictureEnterEvent pictureInPictureEnterEvent);
}
