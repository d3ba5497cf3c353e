package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;

/**
 * Interface definition for a callback to be invoked on each {@link VRViewingDirectionChangeEvent}.
 */
public interface OnVRViewingDirectionChangeListener extends EventListener<VRViewingDirectionChangeEvent> {
    void onVRViewingDirectionChange(VRViewingDirectionChangeEvent vRViewingDirectionChangeEvent);
}
