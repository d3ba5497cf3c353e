package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link VRStereoChangedEvent}.
 */
public interface OnVRStereoChangedListener extends EventListener<VRStereoChangedEvent> {
    void onVRStereoChanged(VRStereoChangedEvent vRStereoChangedEvent);
}
