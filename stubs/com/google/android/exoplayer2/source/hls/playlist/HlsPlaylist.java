// Stand-in for ExoPlayer 2.x HlsPlaylist: a master or media playlist with its base URI and tag lines.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public abstract class HlsPlaylist {
    public final String baseUri;
    public final List<String> tags;

    protected HlsPlaylist(String baseUri, List<String> tags) {
        this.baseUri = baseUri;
        this.tags = tags;
    }
}
