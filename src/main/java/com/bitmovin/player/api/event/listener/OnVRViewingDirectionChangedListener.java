package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;

/**
 * Interface definition for a callback to be invoked when the VR viewing direction changes.
 */
public interface OnVRViewingDirectionChangedListener extends EventListener<VRViewingDirectionChangedEvent> {
    /**
     * Called when the viewing direction of the player changed.
     * <p>
     * Only works for VR and 360 sources.
     *
     * @param vrViewingDirectionChangedEvent the viewing direction change
     */
    void onVRViewingDirectionChanged(VRViewingDirectionChangedEvent vrViewingDirectionChangedEvent);
}
