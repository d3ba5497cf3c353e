package com.bitmovin.player.api.event.data;

/**
 * Raised when an ad switches between linear and non-linear.
 */
public class AdLinearityChangedEvent extends BitmovinPlayerEvent {

    private boolean isLinear;

    public AdLinearityChangedEvent(boolean isLinear) {
        this.isLinear = isLinear;
    }

    /**
     * @return Returns whether the ad is linear
     */
    public boolean isLinear() {
        return isLinear;
    }
}
