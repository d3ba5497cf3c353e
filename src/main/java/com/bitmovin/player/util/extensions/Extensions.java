package com.bitmovin.player.util.extensions;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * Small helpers the offline code shares.
 */
public final class Extensions {

    private Extensions() {
    }

    /** Runs the task at once when already on the handler's thread, else posts it there. */
    public static void post(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
