/*
 * Video renderer that runs the given callback after every output buffer it renders, on both the
 * plain and the V21 render path, so callers can react to each rendered frame.
 */
package com.bitmovin.player.renderer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class FrameCallbackVideoRenderer extends MediaCodecVideoRenderer {
    private final Function0<Unit> onFrameRenderedCallback;

    public FrameCallbackVideoRenderer(Function0<Unit> onFrameRenderedCallback, Context context, com.google.android.exoplayer2.mediacodec.MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.onFrameRenderedCallback = onFrameRenderedCallback;
    }

    @Override
    public void renderOutputBuffer(MediaCodec codec, int index, long presentationTimeUs) {
        // The superclass renders first, so the callback runs only after super returns; if super
        // throws, the callback is skipped.
        super.renderOutputBuffer(codec, index, presentationTimeUs);
        this.onFrameRenderedCallback.invoke();
    }

    @Override
    public void renderOutputBufferV21(MediaCodec codec, int index, long presentationTimeUs, long releaseTimeNs) {
        // Same ordering for the variant that takes a release time, so the callback fires whichever
        // of the two overrides is used.
        super.renderOutputBufferV21(codec, index, presentationTimeUs, releaseTimeNs);
        this.onFrameRenderedCallback.invoke();
    }
}
