/*
 * Holds the player view's scaling mode from before and after a change. The constructor sets both
 * values and two getters read them; nothing in this class changes them afterwards.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.ui.ScalingMode;

/**
 * Event that is fired when the scaling mode of the player view changes.
 */
public class ScalingModeChangedEvent extends BitmovinPlayerEvent {
    private ScalingMode oldScalingMode;
    private ScalingMode newScalingMode;

    /**
     * Both modes are stored as given, null included, and nothing checks that they differ.
     */
    public ScalingModeChangedEvent(ScalingMode oldScalingMode, ScalingMode newScalingMode) {
        this.oldScalingMode = oldScalingMode;
        this.newScalingMode = newScalingMode;
    }

    public ScalingMode getOldScalingMode() {
        return oldScalingMode;
    }

    public ScalingMode getNewScalingMode() {
        return newScalingMode;
    }
}
