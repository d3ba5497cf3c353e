package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent;

/**
 * Typed listener so that only fullscreen-enter events are delivered to it.
 */
public interface OnFullscreenEnabledListener extends EventListener<FullscreenEnabledEvent> {
    /**
     * Called when the fullscreen mode has been entered.
     */
    void onFullscreenEnabled(FullscreenEnabledEvent fullscreenEnabledEvent);
}
