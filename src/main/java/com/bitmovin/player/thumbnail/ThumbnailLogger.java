/*
 * Holds one shared SLF4J logger, created once in the static initializer and named after
 * DefaultThumbnailService, for any code that reads it through getLog.
 */
package com.bitmovin.player.thumbnail;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThumbnailLogger {

    private static final Logger log;

    static {
        Logger logger = LoggerFactory.getLogger(DefaultThumbnailService.class);
        Intrinsics.checkNotNullExpressionValue(logger, "LoggerFactory.getLogger(T::class.java)");
        log = logger;
    }

    public static final Logger getLog() {
        return log;
    }
}
