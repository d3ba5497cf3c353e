// Stand-in for ExoPlayer 2.x text.SimpleSubtitleDecoder: a named decoder turning a whole subtitle file into a Subtitle.
package com.google.android.exoplayer2.text;

public abstract class SimpleSubtitleDecoder implements SubtitleDecoder {
    private final String name;

    protected SimpleSubtitleDecoder(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    protected abstract Subtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException;
}
