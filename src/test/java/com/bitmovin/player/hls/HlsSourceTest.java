/*
 * Runs a full player under Robolectric against an in-process HTTP server, then checks the reported
 * duration, the live flag, the order of SCTE metadata events, and the listed video qualities and
 * audio tracks. setUp starts that server and a local license server, points the licence URL system
 * property at the latter, builds the player and registers listeners that append short labels to
 * the shared events list. tearDown undoes each step. Each test loads the master playlist URL, then
 * pumps the main looper through idleUntil until the awaited condition holds.
 */
package com.bitmovin.player.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.model.scte.ScteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** An HLS master playlist with two variants, an audio and a subtitle rendition, and a 60 s VOD media playlist. */
@RunWith(RobolectricTestRunner.class)
public class HlsSourceTest {
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",NAME=\"Deutsch\",LANGUAGE=\"de\",DEFAULT=YES,URI=\"de.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"aac\"\nlow.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aac\"\nhigh.m3u8\n";
    /**
     * Six 10 s segments make the 60 s duration. The SCTE-35 tag comes before the second segment,
     * so it starts after one segment, at the 10.0 s the expected events name.
     */
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n"
            + "#EXTINF:10.0,\n0.ts\n#EXT-X-SCTE35:ID=\"break-1\",CUE-OUT=YES\n#EXTINF:10.0,\n1.ts\n#EXTINF:10.0,\n2.ts\n"
            + "#EXTINF:10.0,\n3.ts\n#EXTINF:10.0,\n4.ts\n#EXTINF:10.0,\n5.ts\n#EXT-X-ENDLIST\n";

    private HttpServer server;
    private LicenseServer licenseServer;
    private BitmovinPlayer player;
    /**
     * Labels are appended in the order the listeners fire, and the tests compare exact lists, so
     * that order is part of what is checked.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path except /master.m3u8 gets MEDIA, so both variant playlists and both
            // rendition playlists are the same 60 s VOD playlist.
            byte[] body = (exchange.getRequestURI().getPath().equals("/master.m3u8") ? MASTER : MEDIA)
                    .getBytes(StandardCharsets.UTF_8);
            // The body length is known, so the response carries a Content-Length and is not
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        licenseServer = new LicenseServer(0);
        // Set before the player is built and cleared in tearDown, so no later test inherits the
        // URL.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        // The licence check comes after the playback these tests drive.
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnReadyListener) e -> events.add("Ready"));
        player.addEventListener((OnMetadataParsedListener) e -> events.add("parsed " + describe(e)));
        player.addEventListener((OnMetadataListener) e -> events.add("reached " + describe(e)));
    }

    @After
    public void tearDown() {
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String describe(MetadataEvent event) {
        return event.getType() + "@" + event.getMetadata().getStartTime() + " " + ((ScteMessage) event.getMetadata().get(0)).value;
    }

    /**
     * Waits up to 5 s, sleeping 10 ms and then running the main looper's pending tasks so work
     * posted from other threads is delivered. It returns quietly on timeout, leaving the caller's
     * assertions to report the failure.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aVodPlaylistGivesItsDurationAndItsScteTagsGiveMetadataEvents() throws Exception {
        player.load(new SourceItem(new HLSSource(url("/master.m3u8"))));
        idleUntil(() -> events.contains("Ready"));

        assertEquals(60, player.getDuration(), 0.001);
        assertFalse(player.isLive());
        // The parsed event must arrive before Ready, and no reached event may occur before play().
        assertEquals(List.of("parsed SCTE@10.0 break-1", "Ready"), events);

        player.play();
        // Advances the looper clock 12 s, past the 10 s cue, running the delayed tasks due in that
        // span before waiting for the reached event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        idleUntil(() -> events.contains("reached SCTE@10.0 break-1"));
        // The list itself is the failure message, so a failure shows which events did arrive.
        assertTrue(events.toString(), events.contains("reached SCTE@10.0 break-1"));
    }

    @Test
    public void theVariantsAndTheAudioRenditionAreListedByThePlayer() throws Exception {
        player.load(new SourceItem(new HLSSource(url("/master.m3u8"))));
        idleUntil(() -> player.getAvailableVideoQualities().length > 0);

        VideoQuality[] qualities = player.getAvailableVideoQualities();
        // Index 1 is expected to hold the 1280x720 variant, which is listed second in MASTER.
        assertEquals(2, qualities.length);
        assertEquals(2500000, qualities[1].getBitrate());
        assertEquals(1280, qualities[1].getWidth());
        assertEquals(720, qualities[1].getHeight());
        // Only the single audio rendition counts here; the subtitle rendition is not among the
        // audio tracks.
        assertEquals(1, player.getAvailableAudio().length);
        assertEquals("de", player.getAvailableAudio()[0].getLanguage());
    }
}
