/*
 * Zero-argument function reference bound to a PlaybackService; invoke calls pause and returns
 * Unit. AdBreakController wraps it in InvokeRunnable to post the pause to the main thread.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.cast.remote.PlaybackService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PausePlaybackCall extends FunctionReferenceImpl implements Function0 {
    public PausePlaybackCall(PlaybackService playbackService) {
        super(0, playbackService, PlaybackService.class, "pause", "pause()V", 0);
    }

    public final void callPause() {
        ((PlaybackService) this.receiver).pause();
    }

    @Override
    public Object invoke() {
        callPause();
        return Unit.INSTANCE;
    }
}
