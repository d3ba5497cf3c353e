package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenExitEvent;

/**
 * Interface definition for a callback to be invoked on each {@link FullscreenExitEvent}.
 */
public interface OnFullscreenExitListener extends EventListener<FullscreenExitEvent> {
    void onFullscreenExit(FullscreenExitEvent fullscreenExitEvent);
}
