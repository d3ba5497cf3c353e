package com.bitmovin.player.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs a Kotlin Function0 as a Java Runnable and discards its result, and the not-null check
 * throws on a null result.
 */
public final class InvokeRunnableAlt implements Runnable {
    private final Function0<?> function;

    public InvokeRunnableAlt(Function0<?> function) {
        this.function = function;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(function.invoke(), "invoke(...)");
    }
}
