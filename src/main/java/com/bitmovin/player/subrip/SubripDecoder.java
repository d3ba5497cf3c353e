/*
 * Turns a byte buffer into a SubripSubtitle: the data and length go to the engine's SubRip parser,
 * and its result is wrapped as is.
 */
package com.bitmovin.player.subrip;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

public class SubripDecoder extends SimpleSubtitleDecoder {
    private com.google.android.exoplayer2.text.subrip.SubripDecoder parser;

    public SubripDecoder() {
        super("BitmovinSubripDecoder");
        parser = new com.google.android.exoplayer2.text.subrip.SubripDecoder();
    }

    @Override
    public Subtitle decode(byte[] data, int length, boolean reset) {
        com.google.android.exoplayer2.text.subrip.SubripSubtitle parsedSubrip = parser.decode(data, length);
        return new SubripSubtitle(parsedSubrip);
    }
}
