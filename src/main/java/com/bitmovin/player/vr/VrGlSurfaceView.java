/*
 * A GLSurfaceView that draws through a GlVrRenderer and hands out a Surface built on that
 * renderer's SurfaceTexture. The renderer calls back onSurfaceTextureReady, and the view wraps the
 * texture in a new Surface. It forwards that Surface to whichever SurfaceListener is set at that
 * moment, so a listener set later never receives an earlier surface.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.PlayerAPI;

public class VrGlSurfaceView extends GLSurfaceView implements SurfaceTextureListener {

    public interface SurfaceListener {

        void onSurfaceCreated(Surface surface);
    }

    private GlVrRenderer renderer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SurfaceListener surfaceListener;

    public VrGlSurfaceView(Context context, PlayerAPI playerApi) {
        super(context);

        init(playerApi);
    }

    private void init(PlayerAPI playerApi) {
        // GLSurfaceView requires the client version to be set before setRenderer, so this order is
        // fixed.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        renderer = new GlVrRenderer(playerApi);
        renderer.setSurfaceTextureListener(this);
        setRenderer(renderer);
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        surface = new Surface(this.surfaceTexture);

        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(surface);
        }
    }

    public VrRenderer getVrController() {
        return renderer;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        renderer.setPlayerApi(playerApi);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
