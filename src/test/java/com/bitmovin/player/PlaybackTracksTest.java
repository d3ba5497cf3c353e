/*
 * Plays DASH sources through a player against a local HTTP server. The server serves a clear
 * manifest, a protected one, an SRT subtitle, and a licence endpoint that logs each request's
 * method and body size. The licence-check URL points at a local licence server before the player
 * is built. Listeners collect error events and cue texts into lists. Each test loads a source,
 * drives the main looper with runUntil until the asynchronous result shows up, then asserts on the
 * player's state or the recorded lists.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.license.SessionImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** Tracks, side-loaded subtitles, DRM licences and load errors of a DASH source through the player, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTracksTest {
    /**
     * Base64 pssh box, embedded as-is in the protected manifest's ContentProtection element.
     */
    private static final String PSSH = "AAAAMnBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAABISEGtra2tra2tra2tra2tra2s=";
    private LicenseServer licenseServer;
    private HttpServer server;
    private String base;
    private BitmovinPlayer player;
    /**
     * Filled by player listeners; drmRequests is filled on the HTTP server's thread, so tests only
     * read it after runUntil sees it change.
     */
    private final List<ErrorEvent> errors = new ArrayList<>();
    private final List<String> cues = new ArrayList<>();
    private final List<String> drmRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Built after binding, so every manifest and subtitle URL uses the port the system
        // actually chose.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/clear.mpd", manifest(""));
        serve("/protected.mpd", manifest("<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
                + "<cenc:pssh>" + PSSH + "</cenc:pssh></ContentProtection>"));
        // A single cue from 0.3 s to 2.0 s with the text "Hallo".
        serve("/de.srt", "1\n00:00:00,300 --> 00:00:02,000\nHallo\n");
        server.createContext("/licence", exchange -> {
            // The body is read fully so its length can be logged, for example "POST 123".
            drmRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestBody().readAllBytes().length);
            byte[] body = "licence".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        licenseServer = new LicenseServer(0);
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnErrorListener) errors::add);
        player.addEventListener((OnCueEnterListener) e -> cues.add(e.getText()));
    }

    /**
     * A static 60 s manifest: one video set with qualities v1–v3, an "en" audio set with a64 and
     * a128, and a "de" audio set with d128, all in 2 s segments. The argument is spliced into the
     * video set.
     */
    private static String manifest(String protection) {
        return "<MPD xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\" mediaPresentationDuration=\"PT60S\"><Period id=\"0\">"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">" + protection
                + "<SegmentTemplate timescale=\"1\" duration=\"2\" media=\"v$Number$.m4s\"/>"
                + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"/>"
                + "<Representation id=\"v2\" bandwidth=\"1000000\" width=\"1280\" height=\"720\"/>"
                + "<Representation id=\"v3\" bandwidth=\"2000000\" width=\"1920\" height=\"1080\"/></AdaptationSet>"
                + "<AdaptationSet id=\"1\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">"
                + "<SegmentTemplate timescale=\"1\" duration=\"2\" media=\"a$Number$.m4s\"/>"
                + "<Representation id=\"a64\" bandwidth=\"64000\"/><Representation id=\"a128\" bandwidth=\"128000\"/></AdaptationSet>"
                + "<AdaptationSet id=\"2\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"de\">"
                + "<SegmentTemplate timescale=\"1\" duration=\"2\" media=\"d$Number$.m4s\"/>"
                + "<Representation id=\"d128\" bandwidth=\"128000\"/></AdaptationSet></Period></MPD>";
    }

    private void serve(String path, String text) {
        // Encoded once, so each request returns the same bytes with a matching length.
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        // The player is destroyed while both servers still run; the property is cleared and the
        // servers are stopped after.
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        server.stop(0);
    }

    /** Runs the main looper, moving its clock on in small steps, until the condition holds or five seconds passed. */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each round sleeps 10 ms so server threads can run, then
        // moves the looper clock on 50 ms. On timeout it just returns and the test's own assert
        // fails.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String[] ids(Quality[] qualities) {
        return Arrays.stream(qualities).map(Quality::getId).toArray(String[]::new);
    }

    @Test
    public void qualitiesAndAudioTracksComeFromTheManifestAndSwitch() throws Exception {
        player.load(new SourceItem(new DASHSource(base + "/clear.mpd")));
        runUntil(() -> player.getAvailableVideoQualities().length > 0);

        // Qualities come in manifest order; only the selected audio set's qualities are listed, so
        // d128 is absent.
        assertArrayEquals(new String[] {"v1", "v2", "v3"}, ids(player.getAvailableVideoQualities()));
        assertArrayEquals(new String[] {"a64", "a128"}, ids(player.getAvailableAudioQualities()));
        // The two audio languages, en and de, give two tracks.
        assertEquals(2, player.getAvailableAudio().length);

        player.setVideoQuality("v2");
        player.setAudioQuality("a128");
        // Runs the switches queued on the main looper before the current qualities are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v2", player.getVideoQuality().getId());
        assertEquals("a128", player.getAudioQuality().getId());

        // Picks whichever of the two tracks is not current, so the switch is always a real change.
        String other = player.getAvailableAudio()[0].getId().equals(player.getAudio().getId())
                ? player.getAvailableAudio()[1].getId() : player.getAvailableAudio()[0].getId();
        player.setAudio(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, player.getAudio().getId());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aSideLoadedSubtitleIsListedChosenAndItsCueEnters() throws Exception {
        SourceItem item = new SourceItem(new DASHSource(base + "/clear.mpd"));
        item.addSubtitleTrack(new SubtitleTrack(base + "/de.srt", "application/x-subrip", "Deutsch", "de-srt", false, "de"));
        player.load(item);
        runUntil(() -> player.getAvailableVideoQualities().length > 0);
        // The side-loaded track is listed next to the manifest's own tracks under the id it was
        // given.
        assertTrue(Arrays.stream(player.getAvailableSubtitles()).anyMatch(t -> "de-srt".equals(t.getId())));

        player.setSubtitle("de-srt");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de-srt", player.getSubtitle().getId());
        player.play();
        // Waits until the looper's moving clock passes 0.3 s and the cue fires.
        runUntil(() -> !cues.isEmpty());

        // Exactly one cue, with the SRT's text.
        assertEquals(List.of("Hallo"), cues);
    }

    @Test
    public void aProtectedSourcePostsItsLicenceRequest() throws Exception {
        SourceItem item = new SourceItem(new DASHSource(base + "/protected.mpd"));
        item.addDRMConfiguration(new WidevineConfiguration(base + "/licence"));
        player.load(item);
        player.play();
        // Playing the protected source should make the player ask the configured URL for a
        // licence.
        runUntil(() -> !drmRequests.isEmpty());

        assertFalse(drmRequests.isEmpty());
        assertTrue(drmRequests.get(0), drmRequests.get(0).startsWith("POST "));
    }

    @Test
    public void aMissingManifestGivesTheErrorEvent() throws Exception {
        player.load(new SourceItem(new DASHSource(base + "/missing.mpd")));
        runUntil(() -> !errors.isEmpty());

        assertEquals(1, errors.size());
        // A manifest that cannot be fetched is reported once, with code 1020.
        assertEquals(1020, errors.get(0).getCode());
    }
}
