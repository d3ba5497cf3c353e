/*
 * Holds exactly one child, either a plain SurfaceView or a VrGlSurfaceView, and forwards whichever
 * Surface that child produces to one VrSurfaceListener. The child is chosen from the current
 * source's VR content type whenever setPlayerApi or updateRenderMode runs, and setVrRendering can
 * force either kind. Each switch removes the old child and builds a new one, pausing the GL view
 * before dropping it. A child exists right after construction because init ends with setPlayerApi.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.VRContentType;

public class VrSurfaceView extends RelativeLayout {

    private PlayerAPI playerApi;
    private Context context;

    private VrGlSurfaceView vrView;
    private SurfaceView surfaceView;
    private VrSurfaceListener surfaceListener;

    public VrSurfaceView(Context context, PlayerAPI playerApi) {
        super(context);

        init(context, playerApi);
    }

    private void init(Context context, PlayerAPI playerApi) {
        // The context is stored before setPlayerApi because both attach methods create their child
        // from it.
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        setPlayerApi(playerApi);
    }

    private void notifySurface(Surface surface) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceReady(surface);
        }
    }

    private void attachSurfaceView() {
        removeAllViews();
        if (vrView != null) {
            vrView.onPause();
            vrView = null;
        }

        surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                notifySurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The listener gets null when the plain surface is destroyed.
                notifySurface(null);
            }
        });
        addView(surfaceView);
    }

    private void attachVrView() {
        removeAllViews();
        if (surfaceView != null) {
            surfaceView = null;
        }

        vrView = new VrGlSurfaceView(context, playerApi);
        vrView.setBackgroundColor(Color.TRANSPARENT);
        vrView.setSurfaceListener(new VrGlSurfaceView.SurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                notifySurface(surface);
            }
        });
        addView(vrView);
    }

    public boolean hasVrView() {
        return vrView != null;
    }

    public void release() {
        // The listener is cleared first, so surface callbacks fired while the views are removed no
        // longer reach it.
        setBitmovinSurfaceListener(null);
        removeAllViews();

        if (vrView != null) {
            vrView.onPause();
            vrView = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void onResume() {
        if (vrView != null) {
            vrView.onResume();
        }
    }

    public void onPause() {
        if (vrView != null) {
            vrView.onPause();
        }
    }

    public VrRenderer getVrController() {
        return hasVrView() ? vrView.getVrController() : null;
    }

    public void updateRenderMode() {
        // A missing player, source or content type, or a content type of NONE, selects the plain
        // surface; the child is rebuilt even when the mode is unchanged.
        if (playerApi != null && playerApi.getConfig().getSourceItem() != null &&
            playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != null &&
            playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            attachVrView();
        } else {
            attachSurfaceView();
        }
    }

    public void setBitmovinSurfaceListener(VrSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        updateRenderMode();
    }

    public void setVrRendering(boolean vr) {
        // Unlike updateRenderMode, this returns early when the requested mode already matches,
        // keeping the existing child and its surface.
        if (hasVrView() == vr) {
            return;
        }

        if (vr) {
            attachVrView();
        } else {
            attachSurfaceView();
        }
    }
}
