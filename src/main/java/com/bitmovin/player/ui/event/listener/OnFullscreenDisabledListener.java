/*
 * Listener contract binding EventListener to FullscreenDisabledEvent, so implementers receive that
 * event through the single onFullscreenDisabled callback.
 */
package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;

public interface OnFullscreenDisabledListener extends EventListener<FullscreenDisabledEvent> {
    /**
     * Called when the fullscreen mode has exited.
     */
    void onFullscreenDisabled(FullscreenDisabledEvent fullscreenDisabledEvent);
}
