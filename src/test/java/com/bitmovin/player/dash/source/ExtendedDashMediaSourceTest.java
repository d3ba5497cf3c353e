/*
 * Exercises the extended DASH media source against a live manifest served by a local HTTP server
 * and parsed with OffsetAwareDashParser. The first test installs a DefaultLoadStrategy, backed by
 * a fixed-offset clock service, as the UTC timestamp source. It then prepares the source and
 * checks that the manifest's timing element is swapped for an injection marker answered by that
 * clock. The second test wraps parsed representations in holders and checks how an
 * availabilityTimeOffset shifts the live window of segment numbers. Each test gets its own server
 * on a free port, started before the test and stopped after it.
 */
package com.bitmovin.player.dash.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.bitmovin.player.dash.segment.OffsetAwareDashParser;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.service.sync.ClockSynchronizationService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendedDashMediaSourceTest {
    /**
     * A dynamic manifest starting at the epoch, with a 20 s time-shift buffer and 2 s segments
     * (duration 2 at timescale 1) numbered from 0. Representation early sets a 3 s availability
     * offset; plain sets none.
     */
    private static final String LIVE_MPD = "<MPD type=\"dynamic\" availabilityStartTime=\"1970-01-01T00:00:00Z\""
            + " timeShiftBufferDepth=\"PT20S\" minimumUpdatePeriod=\"PT2S\">"
            + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:http-head:2014\" value=\"http://127.0.0.1:1/time\"/>"
            + "<Period id=\"0\" start=\"PT0S\"><AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
            + "<SegmentTemplate timescale=\"1\" duration=\"2\" startNumber=\"0\" media=\"$Number$.m4s\"/>"
            + "<Representation id=\"early\" bandwidth=\"1\"><SegmentTemplate availabilityTimeOffset=\"3\"/></Representation>"
            + "<Representation id=\"plain\" bandwidth=\"2\"/>"
            + "</AdaptationSet></Period></MPD>";

    /** A clock synchronisation service with a fixed offset. */
    static final class FixedClock extends BaseLifecycle implements ClockSynchronizationService {
        final long offsetMs;

        FixedClock(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        /**
         * Returns the constructor value unchanged; the last assertion of the first test shows the
         * strategy ignores it once the service is stopped.
         */
        @Override
        public long getClockOffset() {
            return offsetMs;
        }
    }

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress() when
        // building the manifest URI.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.mpd", exchange -> {
            // Every request, including any manifest refresh, gets the same bytes.
            byte[] body = LIVE_MPD.getBytes(StandardCharsets.UTF_8);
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

    @Test
    public void loadStrategyClockAnswersTheInjectedTimingElement() throws Exception {
        FixedClock clock = new FixedClock(1_234_567L);
        // The service is started so that the strategy takes its offset into account.
        clock.start();
        DefaultLoadStrategy strategy = new DefaultLoadStrategy(clock);
        DefaultHttpDataSourceFactory http = new DefaultHttpDataSourceFactory("test");
        ExtendedDashMediaSource.MediaSourceFactory factory = new ExtendedDashMediaSource.MediaSourceFactory(
                new HolderDashChunkSource.Factory(http, 1, true), http);
        factory.setManifestParser(new OffsetAwareDashParser());
        // The strategy becomes the source of UTC time for the created DASH source.
        factory.setUtcTimestampSource(strategy);
        Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/live.mpd");
        DashMediaSource source = factory.createMediaSource(new MediaItem(new MediaItem.PlaybackProperties(uri, null, null)));

        Timeline[] reported = new Timeline[1];
        // Loading runs off the main thread and its result is posted to the main looper.
        // Robolectric runs that work only when the looper is idled, so the loop sleeps and idles
        // until a timeline arrives or 5 s pass.
        source.prepareSource((s, timeline) -> reported[0] = timeline, null);
        long deadline = System.currentTimeMillis() + 5000;
        while (reported[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reported[0] instanceof ExtendedDashMediaSource.AdjustableSourceInfo);
        ExtendedDashMediaSource.AdjustableSourceInfo info = (ExtendedDashMediaSource.AdjustableSourceInfo) reported[0];
        // The manifest's own timing element is replaced by the marker, which the strategy's clock answers.
        assertEquals("bitmovin:utc:injection", info.manifest.utcTiming.schemeIdUri);
        // The window's epoch offset equals the clock's 1 234 567 ms. This shows the clock answered
        // the injected element rather than the manifest's own timing URL.
        assertEquals(1_234_567L, info.elapsedRealtimeEpochOffsetMs);
        assertTrue(info.getWindow(0, new Timeline.Window()).isLive);
        // Periods created by this source are the no-retry variant.
        assertTrue(source.createPeriod(new MediaSource.MediaPeriodId(0), null, 0) instanceof NoRetryDashMediaPeriod);

        // A stopped service leaves the device clock: wall time minus time since boot.
        clock.stop();
        // After stop() the strategy falls back to the device clock, System.currentTimeMillis()
        // minus elapsedRealtime(). The one-second tolerance absorbs the time between the two
        // reads.
        long expected = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        assertEquals(expected, strategy.getUtcTimestamp(), 1000);
    }

    @Test
    public void availableSegmentsOfALiveRepresentationMoveByItsOffset() {
        DashManifest manifest = new OffsetAwareDashParser().parse(Uri.parse("http://host/live.mpd"),
                new java.io.ByteArrayInputStream(LIVE_MPD.getBytes(StandardCharsets.UTF_8)));
        List<Representation> representations = manifest.getPeriod(0).adaptationSets.get(0).representations;
        // 100 s after availabilityStartTime.
        long nowUs = 100_000_000L;
        DashRepresentationHolder plain = RepresentationHolderFactory.wrapWithHolder(representations.get(1),
                C.TIME_UNSET, C.TRACK_TYPE_VIDEO, false, Collections.emptyList(), null);
        // 2 s segments from time 0: the live edge at 100 s is segment 50, the 20 s buffer starts at 40.
        assertEquals(40, plain.getFirstAvailableSegmentNum(manifest, 0, nowUs));
        // Segment 49 spans 98–100 s and is the last one complete at 100 s; segment 50 only ends at
        // 102 s.
        assertEquals(49, plain.getLastAvailableSegmentNum(manifest, 0, nowUs));

        // Segments available 3 s early: the edge is at 103 s.
        DashRepresentationHolder early = RepresentationHolderFactory.wrapWithHolder(representations.get(0),
                C.TIME_UNSET, C.TRACK_TYPE_VIDEO, false, Collections.emptyList(), null);
        // The same arithmetic runs with now at 103 s. The buffer then starts at 83 s, inside
        // segment 41 (82–84 s), and segment 50 (100–102 s) is complete.
        assertEquals(41, early.getFirstAvailableSegmentNum(manifest, 0, nowUs));
        assertEquals(50, early.getLastAvailableSegmentNum(manifest, 0, nowUs));
    }
}
