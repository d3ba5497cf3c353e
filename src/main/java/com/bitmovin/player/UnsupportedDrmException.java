package com.bitmovin.player;

/**
 * Checked exception for DRM that cannot be used on this device.
 */
public class UnsupportedDrmException extends Exception {

    public UnsupportedDrmException(String message) {
        super(message);
    }

    public UnsupportedDrmException(Throwable cause) {
        super(cause);
    }
}
