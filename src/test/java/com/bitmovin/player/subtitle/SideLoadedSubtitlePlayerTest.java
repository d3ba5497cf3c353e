/*
 * Drives a BitmovinPlayer under Robolectric against a local HTTP server that serves one WebVTT
 * file and one SubRip file. Every subtitle added, removed and changed event is recorded as a
 * string, and the test checks both that event sequence and the list of available tracks. setUp
 * starts the file server and sets the licence URL system property from a LicenseServer before it
 * builds the player. tearDown undoes each step. Tests run the main looper's queue with idle before
 * they read the recorded events.
 */
package com.bitmovin.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.license.SessionImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** Side-loaded subtitle tracks through the player, behind the licence check of the refusing local server. */
@RunWith(RobolectricTestRunner.class)
public class SideLoadedSubtitlePlayerTest {
    private LicenseServer licenseServer;
    private HttpServer server;
    private String base;
    private BitmovinPlayer player;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/en.vtt", "WEBVTT\n\n00:00:00.200 --> 00:00:00.600\nHello\n");
        serve("/de.srt", "1\n00:00:00,200 --> 00:00:00,600\nHallo\n");
        server.start();
        licenseServer = new LicenseServer(0);
        // The property is set before the player is constructed below and is cleared again in
        // tearDown, so it does not carry over to other tests.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Each listener maps tracks through id, which turns a null track into null, so an event
        // that involves the off state is recorded as, for example, changed null>en-vtt.
        player.addEventListener((OnSubtitleAddedListener) e -> events.add("added " + id(e.getSubtitleTrack())));
        player.addEventListener((OnSubtitleRemovedListener) e -> events.add("removed " + id(e.getSubtitleTrack())));
        player.addEventListener((OnSubtitleChangedListener) e -> events.add(
                "changed " + id(e.getOldSubtitleTrack()) + ">" + id(e.getNewSubtitleTrack())));
    }

    private void serve(String path, String text) {
        // The Content-Length sent is the UTF-8 byte count of the text, not its character count.
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body stream ends the exchange; the body bytes are fixed once
            // per path when serve is called.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        server.stop(0);
    }

    private static String id(SubtitleTrack track) {
        // A null track gives null, and the off track also gives null here because it has no id.
        return track == null ? null : track.getId();
    }

    private List<String> available() {
        // The first entry is the "off" track, which has no id.
        List<String> ids = new ArrayList<>();
        for (SubtitleTrack track : player.getAvailableSubtitles()) {
            ids.add(id(track));
        }
        return ids;
    }

    private void idle() {
        // Runs every task queued on the Robolectric main looper, so posted work is flushed without
        // real time passing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sideLoadedTracksAreAddedListedChosenAndRemoved() {
        // The local server has no handler for /video.mp4; only the two subtitle files are served.
        player.load(new SourceItem(new ProgressiveSource(base + "/video.mp4")));
        idle();
        player.addSubtitle(new SubtitleTrack(base + "/en.vtt", "text/vtt", "English", "en-vtt", false, "en"));
        player.addSubtitle(new SubtitleTrack(base + "/de.srt", "application/x-subrip", "Deutsch", "de-srt", false, "de"));
        // The side-loaded tracks are listed after the off entry in the order they were added, and
        // the check runs without idling first.
        assertEquals(Arrays.asList(null, "en-vtt", "de-srt"), available());

        player.setSubtitle("en-vtt");
        assertEquals("en-vtt", player.getSubtitle().getId());
        player.setSubtitle("de-srt");
        // Removing the track that is currently selected first switches to off, which is why
        // changed de-srt>null comes before removed de-srt in the expected events.
        player.removeSubtitle("de-srt");
        idle();

        assertEquals(Arrays.asList("added en-vtt", "added de-srt", "changed null>en-vtt", "changed en-vtt>de-srt",
                "changed de-srt>null", "removed de-srt"), events);
        assertEquals(Arrays.asList(null, "en-vtt"), available());
    }
}
