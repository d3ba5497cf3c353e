// Stand-in for ExoPlayer 2.x HlsPlaylistParser: splits a playlist into its tag lines and the URLs it lists (variants of a master playlist, segments of a media playlist); reads no tag values.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> tags = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        boolean master = false;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (line.startsWith("#")) {
                tags.add(line);
                master |= line.startsWith("#EXT-X-STREAM-INF");
            } else if (!line.isEmpty()) {
                urls.add(URI.create(uri.toString()).resolve(line).toString());
            }
        }
        if (tags.isEmpty() || !"#EXTM3U".equals(tags.get(0))) {
            throw new IOException("Input does not start with the #EXTM3U header.");
        }
        if (master) {
            List<Uri> variantUrls = new ArrayList<>();
            for (String url : urls) {
                variantUrls.add(Uri.parse(url));
            }
            return new HlsMasterPlaylist(uri.toString(), tags, variantUrls);
        }
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        for (String url : urls) {
            segments.add(new HlsMediaPlaylist.Segment(url, null));
        }
        return new HlsMediaPlaylist(uri.toString(), tags, Collections.emptyList(), segments);
    }
}
