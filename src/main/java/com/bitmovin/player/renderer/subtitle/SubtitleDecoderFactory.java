/*
 * Picks a subtitle decoder by the format's sample mime type. SubRip and TTML get the player's own
 * decoders, and anything else goes to com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.
 */
package com.bitmovin.player.renderer.subtitle;

import com.bitmovin.player.subrip.SubripDecoder;
import com.bitmovin.player.subtitle.ttml.TtmlDecoder;

import kotlin.jvm.functions.Function0;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleDecoder;

public class SubtitleDecoderFactory implements com.google.android.exoplayer2.text.SubtitleDecoderFactory {
    private final Function0<Boolean> shouldApplyTtmlRegionWorkaround;

    public SubtitleDecoderFactory(Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public boolean supportsFormat(Format format) {
        String str = format.sampleMimeType;
        // The constant string is the receiver of equals, so a null mime does not throw here and is
        // left to com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.
        return "application/ttml+xml".equals(str) || "application/x-subrip".equals(str) || com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.supportsFormat(format);
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
        String str = format.sampleMimeType;
        if (str.equals("application/x-subrip")) {
            return new SubripDecoder();
        }
        if (str.equals("application/ttml+xml")) {
            // The supplier is passed on without being evaluated, so the TTML decoder reads the
            // workaround flag itself.
            return new TtmlDecoder(this.shouldApplyTtmlRegionWorkaround);
        }
        return com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.createDecoder(format);
    }
}
