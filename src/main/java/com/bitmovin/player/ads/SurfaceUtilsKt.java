package com.bitmovin.player.ads;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class SurfaceUtilsKt {
    public static void refreshSurface(SurfaceView surfaceView) {
        resetSurfaceFormat(surfaceView);
    }

    // Switches the surface to translucent and back to opaque to reset it.
    private static void resetSurfaceFormat(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        // -2 is PixelFormat.TRANSLUCENT and -1 is OPAQUE; changing the format forces the surface
        // to be recreated.
        holder.setFormat(-2);
        holder.setFormat(-1);
    }

}
