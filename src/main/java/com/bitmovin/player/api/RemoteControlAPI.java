package com.bitmovin.player.api;

/**
 * Control over casting the current video to a remote device. Availability of casting does not
 * imply an active connection; check isCasting for that.
 */
public interface RemoteControlAPI {
    /**
     * Returns if chromecast is available this does not necessarily mean that the device is
     * currently connected.
     *
     * @return Returns true if chromecast is available
     */
    boolean isCastAvailable();

    /**
     * Tells the current state of the device.
     *
     * @return Returns true if the video is currently casting
     */
    boolean isCasting();

    /**
     * If the current video is set it will cast the current video to the remote
     * device
     */
    void castVideo();

    /**
     * Stops the current casting session if there is currently one active.
     */
    void castStop();
}
