/*
 * Holds one shared SLF4J logger, created once at class initialization and named after
 * WebVttThumbnailTrackParser, so its messages appear under that class.
 */
package com.bitmovin.player.thumbnail.webvtt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThumbnailLogger {
    private static final Logger logger;

    static {
        Logger created = LoggerFactory.getLogger(WebVttThumbnailTrackParser.class);
        logger = created;
    }

    public static final Logger getLogger() {
        return logger;
    }
}
