/*
 * Adapts a Boolean supplier to h_2.a, asking the supplier afresh on every call.
 */
package com.bitmovin.player.renderer;

import kotlin.jvm.functions.Function0;

import com.google.android.exoplayer2.metadata.MetadataRenderer;

public final class EmitPendingMetadataCallback implements MetadataRenderer.PendingMetadataCallback {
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
