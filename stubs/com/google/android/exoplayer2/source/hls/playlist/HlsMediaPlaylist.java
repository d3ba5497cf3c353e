// Stand-in for ExoPlayer 2.x HlsMediaPlaylist: a media playlist's base URI, its tag lines and its SCTE tags.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public final List<ScteTag> scteTags;
    /** The media segments, as the playlist lists them. */
    public List<Segment> segments = Collections.emptyList();

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags) {
        super(baseUri, tags);
        this.scteTags = scteTags;
    }

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags, List<Segment> segments) {
        this(baseUri, tags, scteTags);
        this.segments = segments;
    }

    /** One media segment with its URL and the DRM init data of its key, if any. */
    public static final class Segment {
        public final String url;
        public final DrmInitData drmInitData;

        public Segment(String url, DrmInitData drmInitData) {
            this.url = url;
            this.drmInitData = drmInitData;
        }
    }
}
