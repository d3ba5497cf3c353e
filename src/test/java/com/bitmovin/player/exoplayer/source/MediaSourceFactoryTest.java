/*
 * Checks that MediaSourceFactory turns each kind of SourceItem into its media source, and that
 * DASH and HLS sources load their manifests from a local HTTP server. setUp serves a static DASH
 * manifest and an HLS master with one media playlist, and records each requested path. It builds
 * the factory with a session service, a reporter, a load strategy on an idle clock, a DRM session
 * registry and a main-looper handler. Created sources are prepared by polling the Robolectric main
 * looper. The second test checks the manifest notify interval that creating a DASH source writes
 * into a static field of DashMediaSource.
 */
package com.bitmovin.player.exoplayer.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.source.DefaultLoadStrategy;
import com.bitmovin.player.dash.source.ExtendedDashMediaSource;
import com.bitmovin.player.errors.ReporterImpl;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.SubtitleMediaSource;
import com.bitmovin.player.hls.source.CustomHlsMediaSource;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.service.sync.ClockSynchronizationService;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.smoothstreaming.source.SmoothStreamingMediaSource;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaSourceFactoryTest {
    private HttpServer server;
    /**
     * Server handlers run on the server's threads, so a concurrent list collects the paths the
     * test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private SessionImpl configService;
    private MediaSourceFactory factory;

    /** A clock synchronisation service that is not running. */
    static final class IdleClock extends BaseLifecycle implements ClockSynchronizationService {
        /**
         * The service is never started, and its offset is 0 in any case.
         */
        @Override
        public long getClockOffset() {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Static, 8 s long, one representation with a single BaseURL segment.
        serve("/dash.mpd", "<MPD type=\"static\" mediaPresentationDuration=\"PT8S\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"1\">"
                + "<BaseURL>v.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>");
        // A master with one variant pointing to low.m3u8, which lists two 4 s segments and ends
        // the list.
        serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1000\nlow.m3u8\n");
        serve("/hls/low.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n");
        server.start();
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        configService = new SessionImpl(RuntimeEnvironment.getApplication(), emitter);
        factory = new MediaSourceFactory(RuntimeEnvironment.getApplication(), emitter, configService,
                new ReporterImpl(RuntimeEnvironment.getApplication(), emitter), new DefaultLoadStrategy(new IdleClock()),
                new DrmSessionManagerRegistry(), new Handler(Looper.getMainLooper()));
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            // The path is recorded before responding, so the list follows request order.
            requests.add(exchange.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private BaseMediaSource create(SourceItem item) throws Exception {
        // Every source type is created with the same estimator and loader settings.
        return factory.createMediaSource(item, new BandwidthEstimator(), new TrackAwareLoaderFactory(false));
    }

    private static Timeline prepare(BaseMediaSource source) throws InterruptedException {
        Timeline[] reported = new Timeline[1];
        // Manifest loading happens off the main thread and its result is posted to the main
        // looper. Idling the looper every 20 ms lets the callback run, and the 5 s deadline caps
        // the wait before assertNotNull fails.
        source.prepareSource((s, timeline) -> reported[0] = timeline, null);
        long deadline = System.currentTimeMillis() + 5000;
        while (reported[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reported[0]);
        return reported[0];
    }

    @Test
    public void eachSourceTypeBecomesItsMediaSourceAndLoadsItsManifest() throws Exception {
        SourceItem dashItem = new SourceItem(new DASHSource(url("/dash.mpd")));
        // A side-loaded WebVTT track; nothing is served at /subs.vtt, and it is never requested
        // because only the DASH part gets prepared.
        dashItem.addSubtitleTrack(url("/subs.vtt"), "sub", "English", "en", false, "text/vtt");
        BaseMediaSource dash = create(dashItem);
        // The side-loaded subtitle track is merged in as a source of its own.
        assertTrue(dash instanceof MergingMediaSource);
        // The main source comes first, the subtitle source second.
        BaseMediaSource[] merged = ((MergingMediaSource) dash).getMediaSources();
        assertTrue(merged[0] instanceof ExtendedDashMediaSource);
        assertTrue(merged[1] instanceof SubtitleMediaSource);
        Timeline dashTimeline = prepare(merged[0]);
        // PT8S is 8 000 000 µs.
        assertEquals(8_000_000L, dashTimeline.getWindow(0, new Timeline.Window()).durationUs);

        BaseMediaSource hls = create(new SourceItem(new HLSSource(url("/hls/master.m3u8"))));
        assertTrue(hls instanceof CustomHlsMediaSource);
        HlsManifest manifest = (HlsManifest) prepare(hls).getWindow(0, new Timeline.Window()).manifest;
        // Both segments of low.m3u8.
        assertEquals(2, manifest.mediaPlaylist.segments.size());
        // Only prepared sources fetch anything: the DASH manifest, then the HLS master and its
        // media playlist. The subtitle URL stays untouched.
        assertEquals(List.of("/dash.mpd", "/hls/master.m3u8", "/hls/low.m3u8"), requests);

        // Smooth and progressive sources are only created, not prepared, so their unserved URLs
        // are never fetched.
        assertTrue(create(new SourceItem(new SmoothSource(url("/ss/Manifest")))) instanceof SmoothStreamingMediaSource);
        assertTrue(create(new SourceItem(new ProgressiveSource(url("/video.mp4")))) instanceof BitmovinProgressiveMediaSource);
    }

    @Test
    public void dashManifestUpdateIntervalFollowsTheTweakOrLowLatency() throws Exception {
        PlayerConfiguration configuration = new PlayerConfiguration();
        // The 2.5 s tweak becomes 2500 ms.
        configuration.getTweaksConfiguration().setLocalDynamicDashWindowUpdateInterval(2.5);
        configService.setPlayerConfiguration(configuration);
        create(new SourceItem(new DASHSource(url("/dash.mpd"))));
        // The interval is a static field set while the source is created, so it stays in effect
        // beyond this test.
        assertEquals(2500, DashMediaSource.NOTIFY_MANIFEST_INTERVAL_MS);

        configuration.getTweaksConfiguration().setLocalDynamicDashWindowUpdateInterval(null);
        // Without the tweak, a low-latency configuration alone gives 100 ms.
        configuration.getLiveConfiguration().setLowLatencyConfiguration(new LowLatencyConfiguration());
        create(new SourceItem(new DASHSource(url("/dash.mpd"))));
        assertEquals(100, DashMediaSource.NOTIFY_MANIFEST_INTERVAL_MS);
    }
}
