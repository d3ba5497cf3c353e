/*
 * Stateless Runnable whose single shared instance opens the cast manager's dialog when a handler
 * runs it.
 */
package com.bitmovin.player;

import com.bitmovin.player.cast.BitmovinCastManager;

public final class CastStopRunnable implements Runnable {
    public static final CastStopRunnable instance = new CastStopRunnable();

    @Override
    public final void run() {
        BitmovinCastManager.getInstance().showDialog();
    }
}
