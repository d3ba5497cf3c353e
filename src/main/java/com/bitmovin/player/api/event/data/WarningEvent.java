package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player experienced a non fatal issue: a warning code and its message.
 */
public class WarningEvent extends BitmovinPlayerEvent {
    private int code;
    private String message;

    public WarningEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
