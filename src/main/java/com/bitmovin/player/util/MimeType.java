package com.bitmovin.player.util;

/**
 * MIME types of what the player hands a cast receiver.
 */
public enum MimeType {
    Json("application/json"),
    Dash("application/dash+xml"),
    Hls("application/x-mpegurl"),
    SmoothStreaming("application/vnd.ms-sstr+xml"),
    Mp4("video/mp4");

    private final String value;

    MimeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
