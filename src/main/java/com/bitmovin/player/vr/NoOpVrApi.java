/*
 * Implements the VR API with no effect. Every getter returns null, zero or false, and every setter
 * and moveViewingDirection does nothing. Code reading through it must cope with null orientation
 * providers and a null viewing direction. GlVrRenderer, for instance, falls back to its all-zero
 * default direction when getViewingDirection returns null, and treats isStereo's false as mono,
 * drawing a single full-width eye.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public final class NoOpVrApi implements VrApi {
    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        // Both orientation provider getters return null, so callers must check before using the
        // result.
        return null;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return null;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return null;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return ((double) 0);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return ((double) 0);
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return false;
    }

    @Override
    public boolean isStereo() {
        return false;
    }

    @Override
    public boolean isTouchControlEnabled() {
        return false;
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
    }

    @Override
    public void setGyroscopeEnabled(boolean enabled) {
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
    }

    @Override
    public void setStereo(boolean stereo) {
    }

    @Override
    public void setTouchControlEnabled(boolean enabled) {
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
    }

    /**
     * The renderer is ignored. Unlike the forwarding API, which passes any non-null renderer on,
     * nothing is stored or handed over here.
     */
    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
    }
}
