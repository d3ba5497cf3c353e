package com.bitmovin.player.ui;

/**
 * Handler interface to signal the fullscreen state and request the enter/exit of fullscreen.
 */
public interface FullscreenHandler {

    /**
     * Interface only; it holds no state itself, and the implementor reports whether fullscreen is
     * currently active.
     */
    boolean isFullScreen();

    void onFullscreenRequested();
    void onFullscreenExitRequested();

    void onPause();
    void onResume();
    void onDestroy();

}
