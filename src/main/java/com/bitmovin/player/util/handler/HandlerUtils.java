package com.bitmovin.player.util.handler;

import android.os.Handler;

/**
 * Handler helpers.
 */
public final class HandlerUtils {
    private HandlerUtils() {
    }

    /**
     * Runs the runnable on the handler's thread, after what is already queued there.
     */
    public static boolean post(Handler handler, Runnable runnable) {
        return handler.post(runnable);
    }
}
