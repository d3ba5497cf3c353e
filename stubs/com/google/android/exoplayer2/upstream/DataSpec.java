// Stand-in for ExoPlayer 2.x DataSpec: the location of the data a data source or sink is opened for.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
