// Stand-in for ExoPlayer 2.x DefaultExtractorsFactory: the engine's extractors of every container; none extracts here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
