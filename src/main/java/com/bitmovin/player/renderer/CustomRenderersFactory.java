/*
 * Renderers factory that swaps in its own video, metadata and text renderers. The video renderer
 * gets the frame callback. Each metadata renderer wraps MetadataDecoderFactory.DEFAULT so that decoded metadata reaches
 * onMetadataDecodedListener. The single text renderer decodes through SubtitleDecoderFactory,
 * which receives the TTML workaround supplier. The lambdas are stored at construction and shared
 * by every renderer this factory creates.
 */
package com.bitmovin.player.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.exoplayer.metadata.MetadataDecoderFactoryWrapper;
import com.bitmovin.player.renderer.subtitle.SubtitleDecoderFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.ArrayList;

public final class CustomRenderersFactory extends DefaultRenderersFactory {
    private final Function0<Unit> onFrameRenderedCallback;
    private final Function2<com.google.android.exoplayer2.metadata.Metadata, Double, Unit> onMetadataDecodedListener;
    private final Function0<Boolean> shouldApplyTtmlRegionWorkaround;
    private final Function0<Boolean> shouldEmitAllPendingMetadataOnStreamEnd;

    public CustomRenderersFactory(Context context, Function2<? super com.google.android.exoplayer2.metadata.Metadata, ? super Double, Unit> onMetadataDecodedListener, Function0<Unit> onFrameRenderedBlock, Function0<Boolean> shouldEmitAllPendingMetadataOnStreamEnd, Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        super(context);
        // The cast narrows the wildcard listener type to the field's type; generics are erased, so
        // it costs nothing at run time.
        this.onMetadataDecodedListener = (Function2<com.google.android.exoplayer2.metadata.Metadata, Double, Unit>) onMetadataDecodedListener;
        this.onFrameRenderedCallback = onFrameRenderedBlock;
        this.shouldEmitAllPendingMetadataOnStreamEnd = shouldEmitAllPendingMetadataOnStreamEnd;
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public FrameCallbackVideoRenderer createMediaCodecVideoRenderer(Context context, com.google.android.exoplayer2.mediacodec.MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        return new FrameCallbackVideoRenderer(this.onFrameRenderedCallback, context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    @Override
    public void buildMetadataRenderers(Context context, MetadataOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        // Adds five metadata renderers, each wrapping the default decoder factory
        for (int i = 0; i < 5; i++) {
            // Each pass builds a new wrapper and renderer around the same MetadataDecoderFactory.DEFAULT and the same
            // listener, so all five renderers report to one listener.
            MetadataDecoderFactory metadataDecoderFactory = MetadataDecoderFactory.DEFAULT;
            MetadataDecoderFactoryWrapper wrappedMetadataDecoderFactory = new MetadataDecoderFactoryWrapper(metadataDecoderFactory, this.onMetadataDecodedListener);
            Function0<Boolean> shouldEmit = this.shouldEmitAllPendingMetadataOnStreamEnd;
            // A null shouldEmit supplier gives the renderer a null callback instead of a wrapper.
            MetadataRenderer.PendingMetadataCallback emitPendingMetadataCallback = shouldEmit != null ? new EmitPendingMetadataCallback(shouldEmit) : null;
            MetadataRenderer metadataRenderer = new MetadataRenderer(output, outputLooper, wrappedMetadataDecoderFactory, emitPendingMetadataCallback);
            out.add(metadataRenderer);
        }
    }

    @Override
    public void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        // Only one text renderer is added, and super is not called, so no superclass text
        // renderers join it; out is appended to, not cleared.
        out.add(new TextRenderer(output, outputLooper, new SubtitleDecoderFactory(this.shouldApplyTtmlRegionWorkaround)));
    }
}
