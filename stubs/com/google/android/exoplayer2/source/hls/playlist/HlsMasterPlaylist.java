// Stand-in for ExoPlayer 2.x HlsMasterPlaylist: a master playlist's base URI, its tag lines, its variants and its audio and subtitle renditions.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public static final int GROUP_INDEX_VARIANT = 0;
    public static final int GROUP_INDEX_AUDIO = 1;
    public static final int GROUP_INDEX_SUBTITLE = 2;

    public final List<Variant> variants;
    public final List<Rendition> audios;
    public final List<Rendition> subtitles;
    /** The URLs of the variant playlists, then of the audio and subtitle renditions that have one. */
    public final List<Uri> mediaPlaylistUrls;

    public HlsMasterPlaylist(String baseUri, List<String> tags) {
        this(baseUri, tags, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<Variant> variants, List<Rendition> audios,
            List<Rendition> subtitles) {
        super(baseUri, tags);
        this.variants = variants;
        this.audios = audios;
        this.subtitles = subtitles;
        List<Uri> urls = new ArrayList<>();
        for (Variant variant : variants) {
            urls.add(variant.url);
        }
        for (List<Rendition> renditions : List.of(audios, subtitles)) {
            for (Rendition rendition : renditions) {
                if (rendition.url != null) {
                    urls.add(rendition.url);
                }
            }
        }
        this.mediaPlaylistUrls = urls;
    }

    /** The master playlist of a media playlist loaded on its own: that playlist as its one variant, of H.264 as HLS assumes. */
    public static HlsMasterPlaylist createSingleVariantMasterPlaylist(String variantUrl) {
        return new HlsMasterPlaylist(variantUrl, Collections.emptyList(),
                Collections.singletonList(new Variant(Uri.parse(variantUrl), new Format("0", "video/avc", -1, null, null, -1, -1, -1f, -1, -1),
                        null, null)), Collections.emptyList(), Collections.emptyList());
    }

    /** This playlist with only the variants and renditions that the stream keys name. */
    public HlsMasterPlaylist copy(List<StreamKey> streamKeys) {
        return new HlsMasterPlaylist(baseUri, tags, filter(variants, GROUP_INDEX_VARIANT, streamKeys),
                filter(audios, GROUP_INDEX_AUDIO, streamKeys), filter(subtitles, GROUP_INDEX_SUBTITLE, streamKeys));
    }

    private static <T> List<T> filter(List<T> items, int groupIndex, List<StreamKey> streamKeys) {
        List<T> kept = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (StreamKey key : streamKeys) {
                if (key.groupIndex == groupIndex && key.trackIndex == i) {
                    kept.add(items.get(i));
                    break;
                }
            }
        }
        return kept;
    }

    /** One EXT-X-STREAM-INF: its playlist URL, its format and the rendition groups it names. */
    public static final class Variant {
        public final Uri url;
        public final Format format;
        public final String audioGroupId;
        public final String subtitleGroupId;

        public Variant(Uri url, Format format, String audioGroupId, String subtitleGroupId) {
            this.url = url;
            this.format = format;
            this.audioGroupId = audioGroupId;
            this.subtitleGroupId = subtitleGroupId;
        }
    }

    /** One EXT-X-MEDIA: its playlist URL (null when carried in the variants), format, group and name. */
    public static final class Rendition {
        public final Uri url;
        public final Format format;
        public final String groupId;
        public final String name;

        public Rendition(Uri url, Format format, String groupId, String name) {
            this.url = url;
            this.format = format;
            this.groupId = groupId;
            this.name = name;
        }
    }
}
