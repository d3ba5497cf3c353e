/*
 * Lifecycle component that reports the current rendered video frame rate.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.lifecycle.Lifecycle;

public interface FrameRateService extends Lifecycle {
    float getCurrentVideoFrameRate();
}
