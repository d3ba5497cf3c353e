// Stand-in for ExoPlayer 2.x CompositeSequenceableLoaderFactory: media sources ask it to combine their loaders.
package com.google.android.exoplayer2.source;

public interface CompositeSequenceableLoaderFactory {
    SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders);
}
