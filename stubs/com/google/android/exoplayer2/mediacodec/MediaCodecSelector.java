// Stand-in for ExoPlayer 2.x MediaCodecSelector: the choice of decoders handed to media codec renderers.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
