// Stand-in for ExoPlayer 2.x FilteringHlsPlaylistParserFactory: keeps only the variants of a master playlist that the stream keys name.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.ArrayList;
import java.util.List;

public final class FilteringHlsPlaylistParserFactory implements HlsPlaylistParserFactory {
    private final HlsPlaylistParserFactory hlsPlaylistParserFactory;
    private final List<StreamKey> streamKeys;

    public FilteringHlsPlaylistParserFactory(HlsPlaylistParserFactory hlsPlaylistParserFactory, List<StreamKey> streamKeys) {
        this.hlsPlaylistParserFactory = hlsPlaylistParserFactory;
        this.streamKeys = streamKeys;
    }

    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        ParsingLoadable.Parser<HlsPlaylist> parser = hlsPlaylistParserFactory.createPlaylistParser();
        return (uri, inputStream) -> {
            HlsPlaylist playlist = parser.parse(uri, inputStream);
            if (!(playlist instanceof HlsMasterPlaylist)) {
                return playlist;
            }
            HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
            List<Uri> variants = new ArrayList<>();
            for (int i = 0; i < master.variantUrls.size(); i++) {
                for (StreamKey key : streamKeys) {
                    if (key.groupIndex == 0 && key.trackIndex == i) {
                        variants.add(master.variantUrls.get(i));
                        break;
                    }
                }
            }
            return new HlsMasterPlaylist(master.baseUri, master.tags, variants);
        };
    }
}
