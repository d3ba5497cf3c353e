// Stand-in for ExoPlayer 2.x SampleStream: the stream of samples a period hands a renderer for one selection; media streams carry no readable samples here.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface SampleStream {

    /** The whole sample loaded so far (a side-loaded file), or null while none is ready or the stream carries none. */
    default byte[] readSample() {
        return null;
    }

    /** Throws the error that stopped the stream's loading or decryption, if any. */
    default void maybeThrowError() throws IOException {
    }

    default void release() {
    }
}
