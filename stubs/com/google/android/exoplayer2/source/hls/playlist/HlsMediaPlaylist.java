// Stand-in for ExoPlayer 2.x HlsMediaPlaylist: a media playlist's base URI, its tag lines, its segments with their durations, its type, target duration, end tag and SCTE tags.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public static final int PLAYLIST_TYPE_UNKNOWN = 0;
    public static final int PLAYLIST_TYPE_VOD = 1;
    public static final int PLAYLIST_TYPE_EVENT = 2;

    public final List<ScteTag> scteTags;
    /** The media segments, as the playlist lists them. */
    public final List<Segment> segments;
    public final int playlistType;
    public final long targetDurationUs;
    public final boolean hasEndTag;
    /** The sum of the segments' EXTINF durations. */
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags) {
        this(baseUri, tags, scteTags, Collections.emptyList());
    }

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags, List<Segment> segments) {
        this(baseUri, tags, scteTags, segments, PLAYLIST_TYPE_UNKNOWN, C.TIME_UNSET, false);
    }

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<ScteTag> scteTags, List<Segment> segments,
            int playlistType, long targetDurationUs, boolean hasEndTag) {
        super(baseUri, tags);
        this.scteTags = scteTags;
        this.segments = segments;
        this.playlistType = playlistType;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        Segment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        this.durationUs = last == null ? 0 : last.relativeStartTimeUs + last.durationUs;
    }

    /** One media segment with its URL, the DRM init data of its key, if any, its duration and its start in the playlist. */
    public static final class Segment {
        public final String url;
        public final DrmInitData drmInitData;
        public final long durationUs;
        public final long relativeStartTimeUs;

        public Segment(String url, DrmInitData drmInitData) {
            this(url, drmInitData, 0, 0);
        }

        public Segment(String url, DrmInitData drmInitData, long durationUs, long relativeStartTimeUs) {
            this.url = url;
            this.drmInitData = drmInitData;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
        }
    }
}
