package com.bitmovin.player.core.vr;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.lifecycle.Lifecycle;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * Controls the VR viewing direction through gyroscope, touch and impulses, and records whether
 * content is stereoscopic.
 */
public interface VrControl extends Lifecycle {
    /**
     * Disables controlling the viewing direction using the sensors in the device.
     */
    void disableGyroscope();

    /**
     * Disables controlling the viewing direction using touch gestures.
     */
    void disableTouchControl();

    /**
     * Enables controlling the viewing direction using the sensors in the device.
     */
    void enableGyroscope();

    /**
     * Enables controlling the viewing direction using touch gestures.
     */
    void enableTouchControl();

    /**
     * The provider that supplies device sensor orientation.
     */
    OrientationProvider getGyroscopicOrientationProvider();

    /**
     * The provider that supplies touch-based orientation.
     */
    OrientationProvider getTouchOrientationProvider();

    /**
     * Returns the current viewing direction.
     *
     * @return A ViewingDirection instance containing the viewing direction.
     */
    ViewingDirection getViewingDirection();

    /**
     * Gets the minimum interval between viewing direction change events.
     */
    double getViewingDirectionChangeEventInterval();

    /**
     * Gets the viewing direction change threshold between viewing direction change events.
     */
    double getViewingDirectionChangeThreshold();

    /**
     * Returns true if the device's sensors control the viewing direction.
     */
    boolean isGyroscopeEnabled();

    /**
     * Returns true if the current VR content is marked as stereoscopic.
     */
    boolean isStereo();

    /**
     * Returns true if touch input controls the viewing direction.
     */
    boolean isTouchControlEnabled();

    /**
     * Applies an impulse to the viewing direction.
     *
     * @param impulse The impulse to apply.
     */
    void moveViewingDirection(Vector3 impulse);

    /**
     * Replaces the provider used for device sensor orientation.
     */
    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    /**
     * Marks if the currently played VR content is in stereoscopic mode or not.
     */
    void setStereo(boolean stereo);

    /**
     * Replaces the provider used for touch-based orientation.
     */
    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    /**
     * Sets the viewing direction in the video.
     *
     * @param viewingDirection The viewing direction.
     */
    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Sets the minimum interval between viewing direction change events.
     */
    void setViewingDirectionChangeEventInterval(double interval);

    /**
     * Sets the viewing direction change threshold between viewing direction change events.
     */
    void setViewingDirectionChangeThreshold(double threshold);

    /**
     * Sets the Vr renderer. Used to add callbacks for Vr orientation updates.
     *
     * @param vrRenderer The rendering solution.
     */
    void setVrRenderer(VrRenderer vrRenderer);
}
