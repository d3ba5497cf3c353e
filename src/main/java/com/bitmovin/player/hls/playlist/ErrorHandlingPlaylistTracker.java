package com.bitmovin.player.hls.playlist;

import android.net.Uri;

import com.bitmovin.player.lifecycle.util.ExceptionUtil;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.c0;
import i.d.a.b.c2.e0;
import i.d.a.b.y1.d1.j_2;
import i.d.a.b.y1.d1.w.g_2;
import i.d.a.b.y1.d1.w.i_2;

import java.io.IOException;
import java.util.List;

/**
 * HLS playlist tracker that answers load errors caused by network errors with a fixed load error action,
 * both for the multivariant playlist and for the media playlists.
 */
public class ErrorHandlingPlaylistTracker extends i.d.a.b.y1.d1.w.c {

    /**
     * Per-media-playlist bundle whose load errors get the same network-error handling as the
     * tracker itself.
     */
    public class PlaylistBundle extends i.d.a.b.y1.d1.w.c.a {
        public PlaylistBundle(Uri url, j_2 mediaPlaylistDataSourceFactory) {
            super(url, mediaPlaylistDataSourceFactory);
        }

        @Override
        public c0.c onLoadError(e0<g_2> loadable, long elapsedRealtimeMs,
                                   long loadDurationMs, IOException error, int errorCount) {
            // A network-caused failure returns the fixed action c0.d instead of consulting the
            // load error policy; any other error keeps the inherited handling.
            if (ExceptionUtil.isCausedByNetworkError(error)) {
                return c0.d;
            } else {
                return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
            }
        }
    }

    private final j_2 dataSourceFactory;

    /**
     * The manifest factory goes to the superclass, while the media playlist factory is kept here
     * so that every bundle created in createBundles uses it.
     */
    public ErrorHandlingPlaylistTracker(j_2 manifestDataSourceFactory, j_2 mediaPlaylistDataSourceFactory, b0 loadErrorHandlingPolicy, i_2 playlistParserFactory) {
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
    public c0.c onLoadError(e0<g_2> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Multivariant playlist errors follow the same rule as the bundles: network causes get
        // c0.d, everything else goes to the superclass.
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            return c0.d;
        } else {
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }
}
