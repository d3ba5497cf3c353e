/*
 * Turns a byte array into a list of Thumbnail objects for the Extractor interface. The whole array
 * goes to the injected decoder's a method. Each element of the result's f is then passed with the
 * source uri to ThumbnailFactoryKt.createThumbnail, and null results are dropped. An h_2 exception
 * is wrapped in an IOException and rethrown without being declared.
 */
package com.bitmovin.player.thumbnail.webvtt;

import com.bitmovin.player.config.Thumbnail;

import i.d.a.b.z1.h_2;
import i.d.a.b.z1.v.g_2;
import i.d.a.b.z1.v.i_2;
import i.d.a.b.z1.v.k_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultExtractor implements Extractor {
    private final i_2 decoder;

    @Override
    public List<Thumbnail> parseThumbnails(byte[] byteArray, String uri) {
        try {
            k_2 subtitle = decoder.a(byteArray, byteArray.length);

            Iterable cues = subtitle.f;

            ArrayList<Thumbnail> thumbnails = new ArrayList<>();

            // Output order follows the iteration order of f; an empty f yields an empty list
            // rather than null.
            for (g_2 cue : (Iterable<g_2>) cues) {
                Thumbnail thumbnail = ThumbnailFactoryKt.createThumbnail(cue, uri);
                if (thumbnail != null) {
                    thumbnails.add(thumbnail);
                }
            }

            return thumbnails;
        } catch (h_2 decoderException) {
            // The IOException escapes even though parseThumbnails declares no checked exception,
            // so callers must catch it through a supertype such as Exception.
            throw sneakyThrow(new IOException(decoderException));
        }
    }

    public DefaultExtractor(i_2 webvttDecoder) {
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
