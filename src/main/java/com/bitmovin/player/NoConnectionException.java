package com.bitmovin.player;

import java.io.IOException;

/**
 * An IOException raised when no network connection is available.
 */
public class NoConnectionException extends IOException {

    public NoConnectionException(String message) {
        super(message);
    }
}
