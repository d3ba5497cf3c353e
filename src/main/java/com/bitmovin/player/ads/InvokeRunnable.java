/*
 * Runs a Kotlin Function0 as a Java Runnable and discards its result. If the function returns
 * null, the not-null check throws.
 */
package com.bitmovin.player.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeRunnable implements Runnable {
    private final Function0<?> function;

    public InvokeRunnable(Function0<?> function) {
        this.function = function;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(function.invoke(), "invoke(...)");
    }
}
