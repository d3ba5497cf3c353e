package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unchecked exception that carries the ErrorEvent which caused it.
 */
public abstract class PlayerErrorException extends RuntimeException {
    private final ErrorEvent errorEvent;

    public PlayerErrorException(ErrorEvent errorEvent) {
        super();
        // The error event is required; null is rejected.
        Intrinsics.checkNotNullParameter(errorEvent, "errorEvent");
        this.errorEvent = errorEvent;
    }

    public final ErrorEvent getErrorEvent() {
        return this.errorEvent;
    }
}
