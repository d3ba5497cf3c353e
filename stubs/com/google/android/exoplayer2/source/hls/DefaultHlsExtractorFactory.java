// Stand-in for ExoPlayer 2.x DefaultHlsExtractorFactory: keeps the payload reader flags and whether an extractor is chosen by the file type when the content does not tell; extracts nothing.
package com.google.android.exoplayer2.source.hls;

public final class DefaultHlsExtractorFactory implements HlsExtractorFactory {
    public final int payloadReaderFactoryFlags;
    public final boolean fileTypeFallback;

    public DefaultHlsExtractorFactory(int payloadReaderFactoryFlags, boolean fileTypeFallback) {
        this.payloadReaderFactoryFlags = payloadReaderFactoryFlags;
        this.fileTypeFallback = fileTypeFallback;
    }
}
