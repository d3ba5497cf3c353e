// Stand-in for ExoPlayer 2.x HlsPlaylistParser: reads a master playlist's variants (EXT-X-STREAM-INF) and audio and subtitle renditions (EXT-X-MEDIA) and Widevine session key (EXT-X-SESSION-KEY), or a media playlist's segments (EXTINF), type, target duration, end tag and SCTE tags.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole input into trimmed, non-empty lines and requires the first to be #EXTM3U. It
 * parses the input as a master playlist if any line is a variant or rendition tag, and as a media
 * playlist otherwise. Only a few HLS tags are interpreted, and every tag line is also kept as
 * text.
 */
public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(?:\"([^\"]*)\"|([^,]*))");
    /** The tags whose attribute lists the project's SCTE metadata reads. */
    private static final Set<String> SCTE_TAGS = Set.of("EXT-X-SCTE35", "EXT-OATCLS-SCTE35", "EXT-X-CUE-OUT",
            "EXT-X-CUE-OUT-CONT", "EXT-X-CUE-IN", "EXT-X-CUE");
    private static final String WIDEVINE_KEYFORMAT = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
    private static final int SELECTION_FLAG_DEFAULT = 1;
    private static final int SELECTION_FLAG_FORCED = 2;

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        boolean master = false;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
                master |= line.startsWith("#EXT-X-STREAM-INF:") || line.startsWith("#EXT-X-MEDIA:");
            }
        }
        if (lines.isEmpty() || !"#EXTM3U".equals(lines.get(0))) {
            throw new IOException("Input does not start with the #EXTM3U header.");
        }
        return master ? parseMaster(uri.toString(), lines) : parseMedia(uri.toString(), lines);
    }

    private static HlsMasterPlaylist parseMaster(String baseUri, List<String> lines) {
        List<String> tags = new ArrayList<>();
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        List<Map<String, String>> media = new ArrayList<>();
        Map<String, String> streamInf = null;
        DrmInitData sessionDrm = null;
        for (String line : lines) {
            if (line.startsWith("#")) {
                tags.add(line);
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    streamInf = attributes(line);
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    media.add(attributes(line));
                } else if (line.startsWith("#EXT-X-SESSION-KEY:")) {
                    Map<String, String> key = attributes(line);
                    String uri = key.getOrDefault("URI", "");
                    // Only a Widevine key given as a data URI is read, and it goes onto the format
                    // of each variant listed after it. ExoPlayer's parser also reads other key
                    // formats and keeps session keys in their own list on the master playlist.
                    if (WIDEVINE_KEYFORMAT.equals(key.get("KEYFORMAT")) && uri.startsWith("data:")) {
                        byte[] pssh = android.util.Base64.decode(uri.substring(uri.indexOf(',') + 1), android.util.Base64.DEFAULT);
                        sessionDrm = new DrmInitData(new DrmInitData.SchemeData(C.WIDEVINE_UUID, "video/mp4", pssh));
                    }
                }
            } else if (streamInf != null) {
                String codecs = streamInf.get("CODECS");
                String resolution = streamInf.get("RESOLUTION");
                String[] size = resolution != null ? resolution.split("x") : new String[] {"-1", "-1"};
                String frameRate = streamInf.get("FRAME-RATE");
                Format format = new Format(Integer.toString(variants.size()), mimeType(codecs, "video/", "video/avc"),
                        Integer.parseInt(streamInf.getOrDefault("BANDWIDTH", "-1")), codecs, null,
                        Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                        frameRate != null ? Float.parseFloat(frameRate) : -1f, -1, -1);
                format.drmInitData = sessionDrm;
                variants.add(new HlsMasterPlaylist.Variant(resolve(baseUri, line), format, streamInf.get("AUDIO"),
                        streamInf.get("SUBTITLES")));
                streamInf = null;
            }
        }
        List<HlsMasterPlaylist.Rendition> audios = new ArrayList<>();
        List<HlsMasterPlaylist.Rendition> subtitles = new ArrayList<>();
        for (Map<String, String> rendition : media) {
            String type = rendition.get("TYPE");
            boolean audio = "AUDIO".equals(type);
            // Renditions of other types, such as closed captions or video, are dropped here, while
            // ExoPlayer keeps them.
            if (!audio && !"SUBTITLES".equals(type)) {
                continue;
            }
            String groupId = rendition.get("GROUP-ID");
            String name = rendition.get("NAME");
            String codecs = audio ? groupCodecs(variants, groupId) : null;
            String channels = rendition.get("CHANNELS");
            Format format = new Format(groupId + ":" + name, audio ? mimeType(codecs, "audio/", "audio/mp4a-latm") : "text/vtt",
                    -1, codecs, rendition.get("LANGUAGE"), -1, -1, -1f,
                    channels != null ? Integer.parseInt(channels.split("/")[0]) : -1, -1);
            format.label = name;
            format.selectionFlags = ("YES".equals(rendition.get("DEFAULT")) ? SELECTION_FLAG_DEFAULT : 0)
                    | ("YES".equals(rendition.get("FORCED")) ? SELECTION_FLAG_FORCED : 0);
            String url = rendition.get("URI");
            (audio ? audios : subtitles).add(new HlsMasterPlaylist.Rendition(url != null ? resolve(baseUri, url) : null,
                    format, groupId, name));
        }
        return new HlsMasterPlaylist(baseUri, tags, variants, audios, subtitles);
    }

    private static HlsMediaPlaylist parseMedia(String baseUri, List<String> lines) {
        List<String> tags = new ArrayList<>();
        List<ScteTag> scteTags = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        int playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
        long targetDurationUs = C.TIME_UNSET;
        boolean hasEndTag = false;
        long segmentDurationUs = 0;
        long timeUs = 0;
        for (String line : lines) {
            if (!line.startsWith("#")) {
                // Every segment gets null DRM data because EXT-X-KEY is not read. ExoPlayer
                // instead gives each segment the init data of the key in force.
                segments.add(new HlsMediaPlaylist.Segment(resolve(baseUri, line).toString(), null, segmentDurationUs, timeUs));
                timeUs += segmentDurationUs;
                segmentDurationUs = 0;
                continue;
            }
            tags.add(line);
            int colon = line.indexOf(':');
            String name = line.substring(1, colon == -1 ? line.length() : colon);
            String value = colon == -1 ? "" : line.substring(colon + 1);
            if (name.equals("EXTINF")) {
                segmentDurationUs = (long) (Double.parseDouble(value.split(",")[0]) * C.MICROS_PER_SECOND);
            } else if (name.equals("EXT-X-TARGETDURATION")) {
                targetDurationUs = Long.parseLong(value) * C.MICROS_PER_SECOND;
            } else if (name.equals("EXT-X-PLAYLIST-TYPE")) {
                playlistType = value.equals("VOD") ? HlsMediaPlaylist.PLAYLIST_TYPE_VOD
                        : value.equals("EVENT") ? HlsMediaPlaylist.PLAYLIST_TYPE_EVENT : HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
            } else if (name.equals("EXT-X-ENDLIST")) {
                hasEndTag = true;
            } else if (SCTE_TAGS.contains(name) || name.equals("EXT-X-DATERANGE") && value.contains("SCTE35")) {
                scteTags.add(new ScteTag(value, timeUs, name));
            }
        }
        return new HlsMediaPlaylist(baseUri, tags, scteTags, segments, playlistType, targetDurationUs, hasEndTag);
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        return attributes;
    }

    /** The first audio codec that a variant of the audio group names, or null. */
    private static String groupCodecs(List<HlsMasterPlaylist.Variant> variants, String groupId) {
        for (HlsMasterPlaylist.Variant variant : variants) {
            if (groupId != null && groupId.equals(variant.audioGroupId) && variant.format.codecs != null) {
                for (String codec : variant.format.codecs.split(",")) {
                    String mimeType = codecMimeType(codec.trim());
                    if (mimeType != null && mimeType.startsWith("audio/")) {
                        return codec.trim();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The MIME type of the first codec in an RFC 6381 codecs list that has the given top-level type,
     * or the fallback (H.264 or AAC, the codecs HLS assumes) when none does.
     */
    private static String mimeType(String codecs, String topLevelType, String fallback) {
        if (codecs != null) {
            for (String codec : codecs.split(",")) {
                String mimeType = codecMimeType(codec.trim());
                if (mimeType != null && mimeType.startsWith(topLevelType)) {
                    return mimeType;
                }
            }
        }
        return fallback;
    }

    private static String codecMimeType(String codec) {
        String fourCc = codec.contains(".") ? codec.substring(0, codec.indexOf('.')) : codec;
        switch (fourCc) {
            case "avc1": case "avc3": return "video/avc";
            case "hvc1": case "hev1": return "video/hevc";
            case "vp09": return "video/x-vnd.on2.vp9";
            case "av01": return "video/av01";
            case "mp4a": return "audio/mp4a-latm";
            case "ac-3": return "audio/ac3";
            case "ec-3": return "audio/eac3";
            case "Opus": case "opus": return "audio/opus";
            case "fLaC": return "audio/flac";
            default: return null;
        }
    }

    private static Uri resolve(String baseUri, String url) {
        return Uri.parse(URI.create(baseUri).resolve(url).toString());
    }
}
