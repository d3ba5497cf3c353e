// Stand-in for ExoPlayer 2.x HlsExtractorFactory: makes the extractors of HLS media segments.
package com.google.android.exoplayer2.source.hls;

public interface HlsExtractorFactory {
}
