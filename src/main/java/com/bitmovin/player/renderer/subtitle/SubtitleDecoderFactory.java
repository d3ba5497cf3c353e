/*
 * Picks a subtitle decoder by the format's q mime string. SubRip and TTML get the player's own
 * decoders, and anything else goes to i_2.b.
 */
package com.bitmovin.player.renderer.subtitle;

import com.bitmovin.player.subrip.SubripDecoder;
import com.bitmovin.player.subtitle.ttml.TtmlDecoder;

import kotlin.jvm.functions.Function0;

import i.d.a.b.l0;
import i.d.a.b.z1.g_2;
import i.d.a.b.z1.i_2;

public class SubtitleDecoderFactory implements i_2 {
    private final Function0<Boolean> shouldApplyTtmlRegionWorkaround;

    public SubtitleDecoderFactory(Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public boolean supportsFormat(l0 format) {
        String str = format.q;
        // The constant string is the receiver of equals, so a null mime does not throw here and is
        // left to i_2.b.
        return "application/ttml+xml".equals(str) || "application/x-subrip".equals(str) || i_2.b.supportsFormat(format);
    }

    @Override
    public g_2 createDecoder(l0 format) {
        String str = format.q;
        if (str.equals("application/x-subrip")) {
            return new SubripDecoder();
        }
        if (str.equals("application/ttml+xml")) {
            // The supplier is passed on without being evaluated, so the TTML decoder reads the
            // workaround flag itself.
            return new TtmlDecoder(this.shouldApplyTtmlRegionWorkaround);
        }
        return i_2.b.createDecoder(format);
    }
}
