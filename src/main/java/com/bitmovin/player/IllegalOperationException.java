package com.bitmovin.player;

/**
 * Checked exception for an operation not allowed in the current state.
 */
public class IllegalOperationException extends Exception {

    public IllegalOperationException(String message) {
        super(message);
    }
}
