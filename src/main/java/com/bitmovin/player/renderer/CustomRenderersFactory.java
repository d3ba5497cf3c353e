/*
 * Renderers factory that swaps in its own video, metadata and text renderers. The video renderer
 * gets the frame callback. Each metadata renderer wraps e.c so that decoded metadata reaches
 * onMetadataDecodedListener. The single text renderer decodes through SubtitleDecoderFactory,
 * which receives the TTML workaround supplier. The lambdas are stored at construction and shared
 * by every renderer this factory creates.
 */
package com.bitmovin.player.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.metadata2.MetadataDecoderFactoryWrapper;
import com.bitmovin.player.renderer.subtitle.SubtitleDecoderFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import i.d.a.b.d1;
import i.d.a.b.e2.t;
import i.d.a.b.f0;
import i.d.a.b.v1.e;
import i.d.a.b.v1.g_2;
import i.d.a.b.v1.h_2;
import i.d.a.b.z1.l_2;
import i.d.a.b.z1.m;

import java.util.ArrayList;

public final class CustomRenderersFactory extends f0 {
    private final Function0<Unit> onFrameRenderedCallback;
    private final Function2<i.d.a.b.v1.b, Double, Unit> onMetadataDecodedListener;
    private final Function0<Boolean> shouldApplyTtmlRegionWorkaround;
    private final Function0<Boolean> shouldEmitAllPendingMetadataOnStreamEnd;

    public CustomRenderersFactory(Context context, Function2<? super i.d.a.b.v1.b, ? super Double, Unit> onMetadataDecodedListener, Function0<Unit> onFrameRenderedBlock, Function0<Boolean> shouldEmitAllPendingMetadataOnStreamEnd, Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        super(context);
        // The cast narrows the wildcard listener type to the field's type; generics are erased, so
        // it costs nothing at run time.
        this.onMetadataDecodedListener = (Function2<i.d.a.b.v1.b, Double, Unit>) onMetadataDecodedListener;
        this.onFrameRenderedCallback = onFrameRenderedBlock;
        this.shouldEmitAllPendingMetadataOnStreamEnd = shouldEmitAllPendingMetadataOnStreamEnd;
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public FrameCallbackVideoRenderer createMediaCodecVideoRenderer(Context context, i.d.a.b.u1.q mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, t eventListener, int maxDroppedFramesToNotify) {
        return new FrameCallbackVideoRenderer(this.onFrameRenderedCallback, context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    @Override
    public void buildMetadataRenderers(Context context, g_2 output, Looper outputLooper, int extensionRendererMode, ArrayList<d1> out) {
        // Adds five metadata renderers, each wrapping the default decoder factory
        for (int i = 0; i < 5; i++) {
            // Each pass builds a new wrapper and renderer around the same e.c and the same
            // listener, so all five renderers report to one listener.
            e metadataDecoderFactory = e.c;
            MetadataDecoderFactoryWrapper wrappedMetadataDecoderFactory = new MetadataDecoderFactoryWrapper(metadataDecoderFactory, this.onMetadataDecodedListener);
            Function0<Boolean> shouldEmit = this.shouldEmitAllPendingMetadataOnStreamEnd;
            // A null shouldEmit supplier gives the renderer a null callback instead of a wrapper.
            h_2.a emitPendingMetadataCallback = shouldEmit != null ? new EmitPendingMetadataCallback(shouldEmit) : null;
            h_2 metadataRenderer = new h_2(output, outputLooper, wrappedMetadataDecoderFactory, emitPendingMetadataCallback);
            out.add(metadataRenderer);
        }
    }

    @Override
    public void buildTextRenderers(Context context, l_2 output, Looper outputLooper, int extensionRendererMode, ArrayList<d1> out) {
        // Only one text renderer is added, and super is not called, so no superclass text
        // renderers join it; out is appended to, not cleared.
        out.add(new m(output, outputLooper, new SubtitleDecoderFactory(this.shouldApplyTtmlRegionWorkaround)));
    }
}
