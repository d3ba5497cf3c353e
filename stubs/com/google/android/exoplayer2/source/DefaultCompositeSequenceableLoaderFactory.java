// Stand-in for ExoPlayer 2.x DefaultCompositeSequenceableLoaderFactory: combines loaders into a CompositeSequenceableLoader.
package com.google.android.exoplayer2.source;

public final class DefaultCompositeSequenceableLoaderFactory implements CompositeSequenceableLoaderFactory {
    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        return new CompositeSequenceableLoader(loaders);
    }
}
