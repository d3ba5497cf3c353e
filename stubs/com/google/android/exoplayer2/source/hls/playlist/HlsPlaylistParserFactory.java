// Stand-in for ExoPlayer 2.x HlsPlaylistParserFactory: makes the parsers of HLS playlists.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {
    ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();
}
