package com.bitmovin.player.ui;

/**
 * Handler interface to signal Picture in Picture availability and request the enter/exit of Picture in Picture.
 */
public interface PictureInPictureHandler {

    /**
     * Interface only; the implementor reports whether Picture in Picture is currently active.
     */
    boolean isPictureInPicture();
    boolean isPictureInPictureAvailable();

    void enterPictureInPicture();
    void exitPictureInPicture();

}
