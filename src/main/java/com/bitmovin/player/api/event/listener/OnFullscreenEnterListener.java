package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenEnterEvent;

/**
 * Interface definition for a callback to be invoked on each {@link FullscreenEnterEvent}.
 */
public interface OnFullscreenEnterListener extends EventListener<FullscreenEnterEvent> {
    void onFullscreenEnter(FullscreenEnterEvent fullscreenEnterEvent);
}
