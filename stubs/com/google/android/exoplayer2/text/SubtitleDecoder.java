// Stand-in for ExoPlayer 2.x SubtitleDecoder: a decoder of subtitle samples.
package com.google.android.exoplayer2.text;

public interface SubtitleDecoder {
    String getName();
}
