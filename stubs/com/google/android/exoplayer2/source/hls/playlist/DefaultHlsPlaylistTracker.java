// Stand-in for ExoPlayer 2.x DefaultHlsPlaylistTracker: loads the initial playlist, makes a bundle per media playlist, loads the primary one and reports it; does not refresh live playlists.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the initial playlist, treats a lone media playlist as a one-variant master and makes a
 * bundle per media playlist URL. It loads the first variant's playlist and reports it to the
 * listener once. Unlike ExoPlayer's tracker, it never reloads a live playlist, so segments added
 * later are not seen.
 */
public class DefaultHlsPlaylistTracker implements HlsPlaylistTracker, Loader.Callback<ParsingLoadable<HlsPlaylist>> {
    public static final Factory FACTORY = DefaultHlsPlaylistTracker::new;

    protected final HlsDataSourceFactory dataSourceFactory;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final HlsPlaylistParserFactory playlistParserFactory;
    protected final HashMap<Uri, MediaPlaylistBundle> playlistBundles = new HashMap<>();
    private Loader initialPlaylistLoader;
    private PrimaryPlaylistListener primaryPlaylistListener;
    private HlsMasterPlaylist masterPlaylist;
    private Uri primaryMediaPlaylistUrl;

    public DefaultHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            HlsPlaylistParserFactory playlistParserFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.playlistParserFactory = playlistParserFactory;
    }

    @Override
    public void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher,
            PrimaryPlaylistListener listener) {
        // The event dispatcher is ignored, so no load events are sent, unlike ExoPlayer, which
        // reports each playlist load through it.
        this.primaryPlaylistListener = listener;
        initialPlaylistLoader = new Loader("DefaultHlsPlaylistTracker:MasterPlaylist");
        initialPlaylistLoader.startLoading(new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                new DataSpec(initialPlaylistUri), C.DATA_TYPE_MANIFEST, playlistParserFactory.createPlaylistParser()), this, 3);
    }

    @Override
    public void stop() {
        if (initialPlaylistLoader != null) {
            initialPlaylistLoader.release();
            initialPlaylistLoader = null;
        }
        for (MediaPlaylistBundle bundle : playlistBundles.values()) {
            bundle.release();
        }
        playlistBundles.clear();
        primaryPlaylistListener = null;
        masterPlaylist = null;
    }

    @Override
    public HlsMasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }

    @Override
    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        if (initialPlaylistLoader != null) {
            initialPlaylistLoader.maybeThrowError();
        }
        MediaPlaylistBundle primary = primaryMediaPlaylistUrl == null ? null : playlistBundles.get(primaryMediaPlaylistUrl);
        if (primary != null) {
            primary.loader.maybeThrowError();
        }
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        HlsPlaylist result = loadable.getResult();
        masterPlaylist = result instanceof HlsMasterPlaylist ? (HlsMasterPlaylist) result
                : HlsMasterPlaylist.createSingleVariantMasterPlaylist(result.baseUri);
        List<Uri> mediaPlaylistUrls = masterPlaylist.mediaPlaylistUrls;
        createBundles(mediaPlaylistUrls);
        if (masterPlaylist.variants.isEmpty()) {
            return;
        }
        primaryMediaPlaylistUrl = masterPlaylist.variants.get(0).url;
        MediaPlaylistBundle primary = playlistBundles.get(primaryMediaPlaylistUrl);
        if (result instanceof HlsMediaPlaylist) {
            primary.onPlaylistLoaded((HlsMediaPlaylist) result);
        } else {
            primary.loadPlaylist();
        }
    }

    /** Retries with a delay growing by a second per error, up to five; gives up after three errors. */
    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
            long loadDurationMs, IOException error, int errorCount) {
        // The error handling policy kept by the constructor is never asked here, unlike ExoPlayer,
        // which takes the retry delay from it.
        return errorCount > 3 ? Loader.DONT_RETRY_FATAL
                : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
    }

    protected void createBundles(List<Uri> urls) {
        for (Uri url : urls) {
            playlistBundles.put(url, new MediaPlaylistBundle(url, dataSourceFactory));
        }
    }

    /** One media playlist: loads it through its own data source factory. */
    public class MediaPlaylistBundle implements Loader.Callback<ParsingLoadable<HlsPlaylist>> {
        protected final Uri playlistUrl;
        private final HlsDataSourceFactory mediaPlaylistDataSourceFactory;
        private final Loader loader = new Loader("DefaultHlsPlaylistTracker:MediaPlaylist");
        private HlsMediaPlaylist playlistSnapshot;

        public MediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory mediaPlaylistDataSourceFactory) {
            this.playlistUrl = playlistUrl;
            this.mediaPlaylistDataSourceFactory = mediaPlaylistDataSourceFactory;
        }

        public HlsMediaPlaylist getPlaylistSnapshot() {
            return playlistSnapshot;
        }

        public void loadPlaylist() {
            loader.startLoading(new ParsingLoadable<>(mediaPlaylistDataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                    new DataSpec(playlistUrl), C.DATA_TYPE_MANIFEST, playlistParserFactory.createPlaylistParser()), this, 3);
        }

        void release() {
            loader.release();
        }

        void onPlaylistLoaded(HlsMediaPlaylist playlist) {
            playlistSnapshot = playlist;
            if (playlistUrl.equals(primaryMediaPlaylistUrl) && primaryPlaylistListener != null) {
                primaryPlaylistListener.onPrimaryPlaylistRefreshed(playlist);
            }
        }

        @Override
        public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            if (loadable.getResult() instanceof HlsMediaPlaylist) {
                onPlaylistLoaded((HlsMediaPlaylist) loadable.getResult());
            }
        }

        /** Retries with a delay growing by a second per error, up to five; gives up after three errors. */
        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
                long loadDurationMs, IOException error, int errorCount) {
            return errorCount > 3 ? Loader.DONT_RETRY_FATAL
                    : Loader.createRetryAction(false, Math.min((errorCount - 1) * 1000L, 5000L));
        }
    }
}
