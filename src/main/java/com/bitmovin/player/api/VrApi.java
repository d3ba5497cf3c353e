/*
 * Declares the VR view controls as read/write pairs for orientation providers, viewing direction,
 * change interval and threshold, gyroscope, stereo and touch control. setVrRenderer has no getter,
 * and moveViewingDirection takes a Vector3 where setViewingDirection takes a ViewingDirection. The
 * cast player returns its injected instance of this interface from getVr.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * Controls the VR view: viewing direction, stereo mode, gyroscope and touch control, and the
 * renderer that draws it.
 */
public interface VrApi {
    OrientationProvider getGyroscopicOrientationProvider();

    OrientationProvider getTouchOrientationProvider();

    ViewingDirection getViewingDirection();

    double getViewingDirectionChangeEventInterval();

    double getViewingDirectionChangeThreshold();

    boolean isGyroscopeEnabled();

    boolean isStereo();

    boolean isTouchControlEnabled();

    void moveViewingDirection(Vector3 direction);

    void setGyroscopeEnabled(boolean enabled);

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    void setStereo(boolean stereo);

    void setTouchControlEnabled(boolean enabled);

    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    void setViewingDirection(ViewingDirection viewingDirection);

    void setViewingDirectionChangeEventInterval(double interval);

    void setViewingDirectionChangeThreshold(double threshold);

    void setVrRenderer(VrRenderer vrRenderer);
}
