package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps an ErrorEvent in a PlayerErrorException, rejecting a null event.
 */
public final class PlayerErrorException2 extends PlayerErrorException {
    public PlayerErrorException2(ErrorEvent errorEvent) {
        super(checkErrorEvent(errorEvent));
    }

    // The null check has to run before the superclass constructor.
    private static ErrorEvent checkErrorEvent(ErrorEvent errorEvent) {
        Intrinsics.checkNotNullParameter(errorEvent, "errorEvent");
        return errorEvent;
    }
}
