// Stand-in for ExoPlayer 2.x HlsMediaPlaylist: a media playlist's base URI, its tag lines and its SCTE tags.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist {
    public final String baseUri;
    public final List<String> tags;
    public final List<ScteTag> scteTags;

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags) {
        this.baseUri = baseUri;
        this.tags = tags;
        this.scteTags = scteTags;
    }
}
