// Stand-in for ExoPlayer 2.x HlsPlaylistTracker: loads an HLS source's playlists and reports its primary media playlist.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

/**
 * Declares fewer methods than ExoPlayer's tracker, which also offers playlist snapshots,
 * listeners, refreshes and live checks.
 */
public interface HlsPlaylistTracker {

    interface Factory {
        HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                HlsPlaylistParserFactory playlistParserFactory);
    }

    interface PrimaryPlaylistListener {
        void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist);
    }

    void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener listener);

    void stop();

    HlsMasterPlaylist getMasterPlaylist();

    void maybeThrowPrimaryPlaylistRefreshError() throws IOException;
}
