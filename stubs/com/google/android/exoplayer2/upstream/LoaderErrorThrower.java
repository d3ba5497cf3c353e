// Stand-in for ExoPlayer 2.x LoaderErrorThrower: throws the error a loader stopped on, if any.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoaderErrorThrower {
    void maybeThrowError() throws IOException;
}
