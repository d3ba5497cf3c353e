/*
 * Checks how the custom HLS media source and its period wire request types into data sources, and
 * how its sample stream wrappers, playlist tracker and playlist bundles react to load errors. The
 * anonymous NetworkDataSourceFactory records each HttpRequestType passed to createDataSourceFor,
 * so the first test can see which types building a wrapper asked for. onLoadError is called
 * directly on each object: an IOException whose cause is a ConnectException must give
 * DONT_RETRY_FATAL, and a plain IOException must give a retry. The URIs point at port 1 on
 * localhost, and no assertion depends on a response from them.
 */
package com.bitmovin.player.hls.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.hls.playlist.ErrorHandlingPlaylistTracker;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomHlsMediaSourceTest {
    /**
     * Kept in call order, and the assertion compares the list exactly.
     */
    private final List<HttpRequestType> requestTypes = new ArrayList<>();

    /** Makes HTTP data sources and records the request type each was made for. */
    private final NetworkDataSourceFactory dataSourceFactory = new NetworkDataSourceFactory() {
        private final DataSource.Factory http = new DefaultHttpDataSourceFactory("test");

        @Override
        public DataSource createDataSource() {
            // The untyped path records nothing, so only typed requests appear in requestTypes.
            return http.createDataSource();
        }

        @Override
        public DataSource createDataSourceFor(HttpRequestType httpRequestType) {
            requestTypes.add(httpRequestType);
            return http.createDataSource();
        }
    };

    @Test
    public void periodLoadsVideoChunksAndKeysWithTheirRequestTypes() {
        CustomHlsMediaSource source = (CustomHlsMediaSource) new CustomHlsMediaSource.CustomHlsMediaSourceFactory(
                new RequestTypeDataSourceFactory(dataSourceFactory)).createMediaSource(
                new MediaItem(new MediaItem.PlaybackProperties(Uri.parse("http://127.0.0.1:1/master.m3u8"), null, null)));
        assertTrue(source.isSingleWindow());
        ConfiguredHlsMediaPeriod period = (ConfiguredHlsMediaPeriod) source.createPeriod(new MediaSource.MediaPeriodId(0),
                new com.google.android.exoplayer2.upstream.Allocator() { }, 0);

        // The two types asserted next are all that were recorded in the whole test, so creating
        // the source and the period asked for none of them.
        HlsSampleStreamWrapper wrapper = period.buildSampleStreamWrapper(0, new Uri[] {Uri.parse("http://127.0.0.1:1/v.m3u8")},
                new Format[] {new Format("video/mp4")}, null, Collections.emptyList(), Collections.emptyMap(), 0);
        assertTrue(wrapper instanceof NetworkAwareSampleStreamWrapper);
        // Media chunks of a main (type 0) wrapper are video requests; keys stay AES key requests.
        assertEquals(Arrays.asList(HttpRequestType.MEDIA_VIDEO, HttpRequestType.KEY_HLS_AES), requestTypes);

        // The network failure is the cause of the IOException, not its own type; the same object
        // serves both the fatal check here and the ones below.
        IOException network = new IOException(new ConnectException("refused"));
        // A null loadable, zero times and an error count of 1 are enough here: only the exception
        // decides between fatal and retry.
        assertSame(Loader.DONT_RETRY_FATAL, wrapper.onLoadError(null, 0, 0, network, 1));
        // An IOException with no network cause must be retried.
        assertTrue(wrapper.onLoadError(null, 0, 0, new IOException("bad chunk"), 1).isRetry());
    }

    @Test
    public void trackerAndItsPlaylistBundlesStopOnNetworkErrors() {
        RequestTypeDataSourceFactory factory = new RequestTypeDataSourceFactory(dataSourceFactory);
        ErrorHandlingPlaylistTracker tracker = new ErrorHandlingPlaylistTracker(factory, factory,
                new DefaultLoadErrorHandlingPolicy(), new DefaultHlsPlaylistParserFactory());
        IOException network = new IOException(new ConnectException("refused"));
        assertSame(Loader.DONT_RETRY_FATAL, tracker.onLoadError(null, 0, 0, network, 1));
        assertTrue(tracker.onLoadError(null, 0, 0, new IOException("bad playlist"), 1).isRetry());

        // PlaylistBundle is an inner class, so it needs the tracker instance to be created.
        ErrorHandlingPlaylistTracker.PlaylistBundle bundle = tracker.new PlaylistBundle(Uri.parse("http://127.0.0.1:1/v.m3u8"), factory);
        assertSame(Loader.DONT_RETRY_FATAL, bundle.onLoadError(null, 0, 0, network, 1));
        assertTrue(bundle.onLoadError(null, 0, 0, new IOException("bad playlist"), 1).isRetry());
    }
}
