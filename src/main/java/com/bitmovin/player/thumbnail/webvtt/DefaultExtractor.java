/*
 * Turns a byte array into a list of Thumbnail objects for the Extractor interface. The whole array
 * goes to the injected WebVTT decoder. Each cue of the result is then passed with the source uri
 * to ThumbnailFactoryKt.createThumbnail, and null results are dropped. A decoder exception is
 * wrapped in an IOException and rethrown without being declared.
 */
package com.bitmovin.player.thumbnail.webvtt;

import com.bitmovin.player.config.Thumbnail;

import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultExtractor implements Extractor {
    private final WebvttDecoder decoder;

    @Override
    public List<Thumbnail> parseThumbnails(byte[] byteArray, String uri) {
        try {
            WebvttSubtitle subtitle = decoder.decode(byteArray, byteArray.length);

            Iterable cues = subtitle.cueInfos;

            ArrayList<Thumbnail> thumbnails = new ArrayList<>();

            // Output order follows the cue order; an empty f yields an empty list
            // rather than null.
            for (WebvttCueInfo cue : (Iterable<WebvttCueInfo>) cues) {
                Thumbnail thumbnail = ThumbnailFactoryKt.createThumbnail(cue, uri);
                if (thumbnail != null) {
                    thumbnails.add(thumbnail);
                }
            }

            return thumbnails;
        } catch (SubtitleDecoderException decoderException) {
            // The IOException escapes even though parseThumbnails declares no checked exception,
            // so callers must catch it through a supertype such as Exception.
            throw sneakyThrow(new IOException(decoderException));
        }
    }

    public DefaultExtractor(WebvttDecoder webvttDecoder) {
        decoder = webvttDecoder;
    }

    /**
     * Throws the given exception unchecked, as the interface method declares no checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime and the given throwable propagates
        // unchanged. The RuntimeException return type only lets call sites write throw.
        throw (T) thrown;
    }
}
