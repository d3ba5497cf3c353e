// Stand-in for ExoPlayer 2.x FilterableManifest: a manifest that can be copied with only some of its streams.
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T> {
    T copy(List<StreamKey> streamKeys);
}
