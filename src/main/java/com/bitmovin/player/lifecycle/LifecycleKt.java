/*
 * Returns the argument while it runs and null otherwise, so a stopped instance looks absent; a
 * null argument throws.
 */
package com.bitmovin.player.lifecycle;

public final class LifecycleKt {
    public static final <T extends Lifecycle> T takeIfRunning(T lifecycle) {
        if (!lifecycle.isRunning()) {
            return null;
        }
        return lifecycle;
    }
}
