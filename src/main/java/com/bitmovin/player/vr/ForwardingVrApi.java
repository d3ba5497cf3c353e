/*
 * Implements the public VR API by handing every call to the single VrControl given at
 * construction, with no state of its own. Getters and most setters pass values straight through.
 * The two boolean enable setters each become one of two separate control calls, and a null
 * renderer is dropped instead of passed on.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public final class ForwardingVrApi implements VrApi {
    /**
     * The only state. It is final, so every call over this object's lifetime goes to the same
     * control.
     */
    private final VrControl vrService;

    public ForwardingVrApi(VrControl vrService) {
        this.vrService = vrService;
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return this.vrService.getGyroscopicOrientationProvider();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return this.vrService.getTouchOrientationProvider();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return this.vrService.getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return this.vrService.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return this.vrService.getViewingDirectionChangeThreshold();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return this.vrService.isGyroscopeEnabled();
    }

    @Override
    public boolean isStereo() {
        return this.vrService.isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return this.vrService.isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        this.vrService.moveViewingDirection(direction);
    }

    @Override
    public void setGyroscopeEnabled(boolean enable) {
        // The flag selects one of two calls: true runs enableGyroscope and false runs
        // disableGyroscope. The call is made every time, even if the gyroscope is already in the
        // requested state.
        if (enable) {
            this.vrService.enableGyroscope();
        } else {
            this.vrService.disableGyroscope();
        }
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        this.vrService.setGyroscopicOrientationProvider(orientationProvider);
    }

    @Override
    public void setStereo(boolean isStereo) {
        this.vrService.setStereo(isStereo);
    }

    @Override
    public void setTouchControlEnabled(boolean enable) {
        // Same mapping as the gyroscope setter: true runs enableTouchControl, false runs
        // disableTouchControl.
        if (enable) {
            this.vrService.enableTouchControl();
        } else {
            this.vrService.disableTouchControl();
        }
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        this.vrService.setTouchOrientationProvider(orientationProvider);
    }

    @Override
    public void setViewingDirection(ViewingDirection value) {
        this.vrService.setViewingDirection(value);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double value) {
        this.vrService.setViewingDirectionChangeEventInterval(value);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double value) {
        this.vrService.setViewingDirectionChangeThreshold(value);
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        // A null renderer is ignored here, so only non-null values ever reach the control's
        // setVrRenderer through this method.
        if (vrRenderer != null) {
            this.vrService.setVrRenderer(vrRenderer);
        }
    }
}
