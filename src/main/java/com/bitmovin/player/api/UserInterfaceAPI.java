package com.bitmovin.player.api;

import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.ScalingMode;

/**
 * A user interface overlaying a player of type T. The player can be swapped via setPlayer, so
 * callers should not cache getPlayer results across a swap.
 */
public interface UserInterfaceAPI<T extends PlayerAPI> {

    /**
     * @return The player this interface is overlaying.
     */
    T getPlayer();

    /**
     * Sets the bitmovin player instance that is associated with this UserInterface
     */
    void setPlayer(T bitmovinPlayer);

    /**
     * Returns true if the UI is currently visible, or false if it is hidden.
     */
    boolean isUiVisible();

    /**
     * Hides the whole UserInterface or shows it.
     */
    void setUiVisible(boolean uiVisible);

    /**
     * Enters fullscreen for the current player instance.
     */
    void enterFullscreen();

    /**
     * Determines if the player is in fullscreen.
     */
    boolean isFullscreen();

    /**
     * Exits fullscreen for the current player instance.
     */
    void exitFullscreen();

    /**
     * Returns true if picture in picture is available
     */
    boolean isPictureInPictureAvailable();

    /**
     * Enters picture in picture for the current player instance.
     */
    void enterPictureInPicture();

    /**
     * Returns true if the Player is in picture in picture mode, false otherwise.
     */
    boolean isPictureInPicture();

    /**
     * Exit picture in picture mode for the current player instance.
     */
    void exitPictureInPicture();

    /**
     * Set the scalingMode.
     */
    void setScalingMode(ScalingMode scalingMode);

    /**
     * @return Returns scaling mode set on this UserInterface.
     */
    ScalingMode getScalingMode();

    /**
     * Sets the poster image.
     */
    void setPosterImage(String posterImageUrl, boolean withLoadingImage);

    /**
     * Set a CustomMessageHandler to specify user defined strings for certain bitmovin player events.
     */
    void setCustomMessageHandler(CustomMessageHandler customMessageHandler);
}
