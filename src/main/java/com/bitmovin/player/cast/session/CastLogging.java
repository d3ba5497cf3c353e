/*
 * Holds one SLF4J logger, created at class load under CastEventForwarder's name, for getLogger to
 * share.
 */
package com.bitmovin.player.cast.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CastLogging
{
    private static final Logger logger;

    static {
        logger = LoggerFactory.getLogger(CastEventForwarder.class);
    }

    public static final Logger getLogger() {
        return CastLogging.logger;
    }
}
