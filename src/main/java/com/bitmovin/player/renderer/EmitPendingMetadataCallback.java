/*
 * Adapts a Boolean supplier to h_2.a, asking the supplier afresh on every call.
 */
package com.bitmovin.player.renderer;

import kotlin.jvm.functions.Function0;

import i.d.a.b.v1.h_2;

public final class EmitPendingMetadataCallback implements h_2.a {
    private final Function0 shouldEmitCallback;

    public EmitPendingMetadataCallback(Function0 shouldEmitCallback) {
        this.shouldEmitCallback = shouldEmitCallback;
    }

    @Override
    public final boolean shouldEmitAllPendingMetadataOnStreamEnd() {
        Object invoke = this.shouldEmitCallback.invoke();
        // The result is cast to Boolean and unboxed, so a supplier that returns null or a
        // non-Boolean throws.
        return ((Boolean) invoke).booleanValue();
    }
}
