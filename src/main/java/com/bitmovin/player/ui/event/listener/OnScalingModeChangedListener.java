package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.ScalingModeChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link ScalingModeChangedEvent}.
 */
public interface OnScalingModeChangedListener extends EventListener<ScalingModeChangedEvent> {
    void onScalingModeChanged(ScalingModeChangedEvent scalingModeChangedEvent);
}
