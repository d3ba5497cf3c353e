/*
 * Zero-argument function reference bound to a PlaybackService; invoke calls play and returns Unit.
 * AdBreakController wraps it in InvokeRunnable to post the resume to the main thread.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.cast.remote.PlaybackService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PlayPlaybackCall extends FunctionReferenceImpl implements Function0 {
    public PlayPlaybackCall(PlaybackService playbackService) {
        super(0, playbackService, PlaybackService.class, "play", "play()V", 0);
    }

    public final void callPlay() {
        ((PlaybackService) this.receiver).play();
    }

    @Override
    public Object invoke() {
        callPlay();
        return Unit.INSTANCE;
    }
}
