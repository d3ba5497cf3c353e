package com.bitmovin.player.hls.playlist;

import android.net.Uri;

import com.bitmovin.player.errors.ExceptionUtil;


import java.io.IOException;
import java.util.List;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * HLS playlist tracker that answers load errors caused by network errors with a fixed load error action,
 * both for the multivariant playlist and for the media playlists.
 */
public class ErrorHandlingPlaylistTracker extends DefaultHlsPlaylistTracker {

    /**
     * Per-media-playlist bundle whose load errors get the same network-error handling as the
     * tracker itself.
     */
    public class PlaylistBundle extends DefaultHlsPlaylistTracker.MediaPlaylistBundle {
        public PlaylistBundle(Uri url, HlsDataSourceFactory mediaPlaylistDataSourceFactory) {
            super(url, mediaPlaylistDataSourceFactory);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
                                   long loadDurationMs, IOException error, int errorCount) {
            // A network-caused failure returns the fixed action Loader.DONT_RETRY_FATAL instead of consulting the
            // load error policy; any other error keeps the inherited handling.
            if (ExceptionUtil.hasNetworkCause(error)) {
                return Loader.DONT_RETRY_FATAL;
            } else {
                return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
            }
        }
    }

    private final HlsDataSourceFactory dataSourceFactory;

    /**
     * The manifest factory goes to the superclass, while the media playlist factory is kept here
     * so that every bundle created in createBundles uses it.
     */
    public ErrorHandlingPlaylistTracker(HlsDataSourceFactory manifestDataSourceFactory, HlsDataSourceFactory mediaPlaylistDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        super(manifestDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        this.dataSourceFactory = mediaPlaylistDataSourceFactory;
    }

    @Override
    public void createBundles(List<Uri> urls) {
        // Each URL gets a PlaylistBundle, so media playlist errors pass through its onLoadError; a
        // repeated URL replaces the earlier bundle in the map.
        for (int i = 0, m = urls.size(); i < m; i++) {
            Uri url = urls.get(i);

            PlaylistBundle bundle = new PlaylistBundle(url, dataSourceFactory);
            playlistBundles.put(url, bundle);
        }
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Multivariant playlist errors follow the same rule as the bundles: network causes get
        // Loader.DONT_RETRY_FATAL, everything else goes to the superclass.
        if (ExceptionUtil.hasNetworkCause(error)) {
            return Loader.DONT_RETRY_FATAL;
        } else {
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }
}
