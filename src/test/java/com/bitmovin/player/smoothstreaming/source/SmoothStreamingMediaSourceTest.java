/*
 * Checks the Smooth Streaming media source built by its factory against a local HTTP server. The
 * manifest has a video element with two quality levels and an audio element with one. The first
 * test prepares the source and waits for the timeline that carries the parsed manifest. It then
 * builds a sample stream for the audio track and checks that it is a no-retry stream on stream
 * element 1 whose data source was requested for audio media. The second test checks the load-error
 * policy of both the source and the no-retry stream: a failure caused by an unknown host is fatal,
 * while other IOExceptions are retried or at least not fatal.
 */
package com.bitmovin.player.smoothstreaming.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;
import com.bitmovin.player.source.chunk.NoRetryChunkSampleStream;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmoothStreamingMediaSourceTest {
    /**
     * Zero duration and no chunks are enough to parse two stream elements: element 0 is video and
     * element 1 is audio, and the tests use these indices.
     */
    private static final String MANIFEST = "<SmoothStreamingMedia MajorVersion=\"2\" Duration=\"0\">"
            + "<StreamIndex Type=\"video\"><QualityLevel Index=\"0\" Bitrate=\"800000\"/><QualityLevel Index=\"1\" Bitrate=\"1600000\"/></StreamIndex>"
            + "<StreamIndex Type=\"audio\"><QualityLevel Index=\"0\" Bitrate=\"128000\"/></StreamIndex>"
            + "</SmoothStreamingMedia>";

    private HttpServer server;
    /**
     * Filled only by createDataSourceFor, so it lists each typed request in order.
     */
    private final List<HttpRequestType> requestTypes = new ArrayList<>();

    /** Makes HTTP data sources and records the request type each was made for. */
    private final NetworkDataSourceFactory dataSourceFactory = new NetworkDataSourceFactory() {
        // Real HTTP data sources, so manifest loads reach the local server.
        private final DataSource.Factory http = new DefaultHttpDataSourceFactory("test");

        @Override
        public DataSource createDataSource() {
            return http.createDataSource();
        }

        @Override
        public DataSource createDataSourceFor(HttpRequestType httpRequestType) {
            requestTypes.add(httpRequestType);
            return http.createDataSource();
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; item reads the bound port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ss/Manifest", exchange -> {
            byte[] body = MANIFEST.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A null streamKeys argument leaves the item without keys, so keys set on the factory can
     * apply.
     */
    private MediaItem item(List<StreamKey> streamKeys) {
        Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/ss/Manifest");
        return new MediaItem(new MediaItem.PlaybackProperties(uri, "application/vnd.ms-sstr+xml", streamKeys));
    }

    @Test
    public void preparedSourceReportsTheLoadedManifestAndBuildsNoRetryStreamsForTheElementType() throws Exception {
        SmoothStreamingMediaSource.MediaSourceFactory factory = new SmoothStreamingMediaSource.MediaSourceFactory(
                new DataSourceChunkSourceFactory(dataSourceFactory), dataSourceFactory);
        // StreamKey(1, 0) means group 1, track 0, which is the single quality level of the audio
        // element.
        factory.setStreamKeys(Collections.singletonList(new StreamKey(1, 0)));
        SsMediaSource source = factory.createMediaSource(item(null));
        // The factory's stream keys fill in an item that has none.
        assertEquals(Collections.singletonList(new StreamKey(1, 0)), source.getMediaItem().playbackProperties.streamKeys);

        Timeline[] reported = new Timeline[1];
        // The caller only stores the timeline; the media transfer listener is null.
        source.prepareSource((s, timeline) -> reported[0] = timeline, null);
        // Polls for up to 5 s and idles the main looper each round, so the callback that reports
        // the manifest can run.
        long deadline = System.currentTimeMillis() + 5000;
        while (reported[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The timeline window's manifest field holds the parsed SsManifest.
        SsManifest manifest = (SsManifest) reported[0].getWindow(0, new Timeline.Window()).manifest;
        assertEquals(2, manifest.streamElements.length);

        SmoothStreamingMediaPeriod period = (SmoothStreamingMediaPeriod) source.createPeriod(
                new MediaSource.MediaPeriodId(0), null, 0);
        // Track group 1 is the audio element, which matches streamElementIndex 1 asserted below.
        TrackGroup audio = period.getTrackGroups().get(1);
        // Selects track 0 of the audio group, starting at position 0.
        ChunkSampleStream<SsChunkSource> stream = period.buildSampleStream(new FixedTrackSelection(audio, 0, 0), 0);
        assertTrue(stream instanceof NoRetryChunkSampleStream);
        // Track type 1 is the engine's audio track type.
        assertEquals(1, stream.getPrimaryTrackType());
        assertEquals(1, ((DefaultSsChunkSource) stream.getChunkSource()).streamElementIndex);
        // Exactly one typed data source was made, and it was for audio media, so the manifest load
        // did not go through createDataSourceFor.
        assertEquals(Collections.singletonList(HttpRequestType.MEDIA_AUDIO), requestTypes);
        assertTrue(source.isSingleWindow());
    }

    @Test
    public void networkCausedErrorsAreNotRetriedOthersAre() {
        SmoothStreamingMediaSource source = (SmoothStreamingMediaSource) new SmoothStreamingMediaSource.MediaSourceFactory(
                new DataSourceChunkSourceFactory(dataSourceFactory), dataSourceFactory).createMediaSource(item(null));
        // The network cause is seen only through the wrapped UnknownHostException; the outer
        // exception is a plain IOException.
        IOException network = new IOException(new UnknownHostException("nowhere"));
        // Only the exception and the error count of 1 matter here; the loadable is null and both
        // times are 0.
        assertSame(Loader.DONT_RETRY_FATAL, source.onLoadError(null, 0, 0, network, 1));
        // An IOException without a network cause gets a retry action.
        assertTrue(source.onLoadError(null, 0, 0, new IOException("bad gateway"), 1).isRetry());

        // The first argument, 2, is the primary track type; the rest are null or 0.
        NoRetryChunkSampleStream<SsChunkSource> stream = new NoRetryChunkSampleStream<>(2, null, null, null, null, null, 0,
                null, null, null, null);
        assertSame(Loader.DONT_RETRY_FATAL, stream.onLoadError(null, 0, 0, network, 1));
        // Only asserts that the non-network error is not fatal, without requiring a retry.
        assertFalse(stream.onLoadError(null, 0, 0, new IOException("bad data"), 1) == Loader.DONT_RETRY_FATAL);
    }
}
