/*
 * Decides whether a newly received Cast player state counts as an update. Only current time and
 * duration are compared, and a missing previous state always counts as changed, so the first state
 * after start or stop triggers an event.
 */
package com.bitmovin.player.cast.sync;

import com.bitmovin.player.cast.PlayerState;

public final class PlayerStateComparison {
    static {
        // Resolves a class-scoped helper for CastTimeService; the result is unused
        k.d.c.e(CastTimeService.class);
    }

    public static final boolean isPlayerStateChanged(PlayerState playerState, PlayerState lastPlayerState) {
        return isDifferentState(playerState, lastPlayerState);
    }

    private static boolean isDifferentState(PlayerState newState, PlayerState lastState) {
        return lastState == null
                || lastState.getCurrentTime() != newState.getCurrentTime()
                || lastState.getDuration() != newState.getDuration();
    }
}
