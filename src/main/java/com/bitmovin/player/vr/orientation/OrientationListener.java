package com.bitmovin.player.vr.orientation;

/**
 * Marker interface implemented by the orientation controller.
 */
public interface OrientationListener {}
