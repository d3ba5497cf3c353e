/*
 * Checked exception that wraps another throwable as its cause.
 */
package com.bitmovin.player;

public class PlayerException extends Exception {
    public PlayerException(Throwable cause) {
        super(cause);
    }
}
