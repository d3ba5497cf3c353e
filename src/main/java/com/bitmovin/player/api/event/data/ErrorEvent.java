package com.bitmovin.player.api.event.data;

/**
 * Event that is fired when the player experienced a fatal issue: an error code, its message and
 * optionally the object that caused it.
 */
public class ErrorEvent extends BitmovinPlayerEvent {
    private int code;
    private String message;
    private transient Object data;

    public ErrorEvent(int code, String message) {
        this(code, message, null);
    }

    public ErrorEvent(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
