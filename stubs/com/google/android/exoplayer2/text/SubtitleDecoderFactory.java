// Stand-in for ExoPlayer 2.x SubtitleDecoderFactory: makes subtitle decoders for formats; the default one decodes WebVTT.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

/**
 * The default factory here accepts only WebVTT, unlike ExoPlayer's, which also decodes TTML,
 * SubRip, SSA and more.
 */
public interface SubtitleDecoderFactory {
    SubtitleDecoderFactory DEFAULT = new SubtitleDecoderFactory() {
        @Override
        public boolean supportsFormat(Format format) {
            return "text/vtt".equals(format.sampleMimeType);
        }

        @Override
        public SubtitleDecoder createDecoder(Format format) {
            if (!supportsFormat(format)) {
                throw new IllegalArgumentException("Attempted to create decoder for unsupported MIME type: " + format.sampleMimeType);
            }
            return new SimpleSubtitleDecoder("WebvttDecoder") {
                @Override
                protected Subtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
                    return new WebvttDecoder().decode(data, length);
                }
            };
        }
    };

    boolean supportsFormat(Format format);

    SubtitleDecoder createDecoder(Format format);
}
