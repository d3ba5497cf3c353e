/*
 * Receives the Surface to render into, or null once that surface is gone.
 */
package com.bitmovin.player.vr;

import android.view.Surface;

public interface VrSurfaceListener {

    void onSurfaceReady(Surface surface);
}
