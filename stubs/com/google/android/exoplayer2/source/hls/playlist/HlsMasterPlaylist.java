// Stand-in for ExoPlayer 2.x HlsMasterPlaylist: a master playlist's base URI and its tag lines.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMasterPlaylist {
    public final String baseUri;
    public final List<String> tags;

    public HlsMasterPlaylist(String baseUri, List<String> tags) {
        this.baseUri = baseUri;
        this.tags = tags;
    }
}
