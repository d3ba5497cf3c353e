/*
 * Receives the SurfaceTexture that a renderer creates once its GL surface exists.
 */
package com.bitmovin.player.vr;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureListener {
    void onSurfaceTextureReady (SurfaceTexture surfaceTexture);
}
