// Stand-in for ExoPlayer 2.x HlsMasterPlaylist: a master playlist's base URI and its tag lines.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    /** The URLs of the variant playlists, in the order listed. */
    public List<Uri> variantUrls = Collections.emptyList();

    public HlsMasterPlaylist(String baseUri, List<String> tags) {
        super(baseUri, tags);
    }

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<Uri> variantUrls) {
        this(baseUri, tags);
        this.variantUrls = variantUrls;
    }
}
