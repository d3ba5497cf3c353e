// Stand-in for ExoPlayer 2.x MediaCodecVideoRenderer: the video renderer; it decodes and renders nothing.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer extends BaseRenderer {
    public MediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
            boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
            int maxDroppedFramesToNotify) {
        super(C.TRACK_TYPE_VIDEO);
    }

    /**
     * Empty in this stub: no output buffer is released to a surface, unlike ExoPlayer, where this
     * renders the decoded frame through the codec.
     */
    protected void renderOutputBuffer(MediaCodec codec, int index, long presentationTimeUs) {
    }

    protected void renderOutputBufferV21(MediaCodec codec, int index, long presentationTimeUs, long releaseTimeNs) {
    }
}
