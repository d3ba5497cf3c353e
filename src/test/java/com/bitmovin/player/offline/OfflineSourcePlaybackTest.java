/*
 * Checks that content downloaded through the offline content manager plays, and shows its
 * thumbnails, from local storage after the origin server has stopped. A local HTTP server serves a
 * 10-second DASH manifest, a WebVTT thumbnail track and a sprite image, and records every path it
 * is asked for. A local license server's URL is put in a system property before any test runs.
 * Each test calls downloadThenStopServer, which picks tracks, waits for the download to complete
 * and stops the HTTP server. It then calls load, which plays the returned item in a new player and
 * records the player's events.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** The item that the offline content manager gives after a download plays, and shows its thumbnails, through the player with the server stopped. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSourcePlaybackTest {
    /**
     * Bytes served at /sprite.jpg; the thumbnail test compares the downloaded file with them byte
     * for byte.
     */
    private static final byte[] SPRITE = {1, 2, 3, 4, 5};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private LicenseServer licenseServer;
    private OfflineContentManager manager;
    private BitmovinPlayer player;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so base has to be built from the port the
        // server actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Video uses a SegmentTemplate with 5-second segments numbered from 1, so the 10-second
        // presentation expands to v1/init.mp4, v1/1.m4s and v1/2.m4s (10 / 5 = 2 segments); audio
        // is a single file, a1.mp4, relative to the manifest.
        byte[] mpd = ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\">"
                + "<Period id=\"0\" start=\"PT0S\">"
                + "<AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">"
                + "<SegmentTemplate timescale=\"1\" duration=\"5\" startNumber=\"1\""
                + " initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Number$.m4s\"/>"
                + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"/></AdaptationSet>"
                + "<AdaptationSet id=\"1\" contentType=\"audio\" mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\">"
                + "<Representation id=\"a1\" bandwidth=\"128000\"><BaseURL>a1.mp4</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8);
        // One cue spans the whole 0 to 10 s and points to a 10x10 region at the sprite's origin by
        // absolute URL, so the downloader has to fetch the sprite from this server.
        byte[] vtt = ("WEBVTT\n\n00:00:00.000 --> 00:00:10.000\n" + base + "/sprite.jpg#xywh=0,0,10,10\n")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Known paths get their fixtures; any other path gets 200 with its own path as the
            // body, so every segment request succeeds with distinct, non-empty content.
            byte[] body = path.equals("/manifest.mpd") ? mpd : path.equals("/thumbs.vtt") ? vtt
                    : path.equals("/sprite.jpg") ? SPRITE : path.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The license server also binds port 0, and its URL is set as a system property before any
        // session is created; tearDown clears the property so it does not leak into other tests.
        licenseServer = new LicenseServer(0);
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
    }

    @After
    public void tearDown() {
        // Only load sets player, so a test that fails during the download leaves it null.
        if (player != null) {
            player.destroy();
        }
        manager.release();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        server.stop(0);
    }

    /**
     * Polls every 10 ms for up to 10 s and runs pending main-looper tasks on each round, because
     * manager and player callbacks are delivered there; on timeout it throws AssertionError
     * instead of hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Downloads the first video and audio track, and the thumbnails where the item has a track, then stops the server. */
    private OfflineSourceItem downloadThenStopServer(SourceItem sourceItem, List<String> downloads, List<Float> progress)
            throws Exception {
        // A one-element array lets the listener hand the options back to this method.
        OfflineContentOptions[] options = new OfflineContentOptions[1];
        // Content is stored under content1 in the temporary folder; the thumbnail test reads the
        // sprite from there directly.
        manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                folder.getRoot().getPath(), "content1", new OfflineContentManagerListener() {
                    @Override public void onOptionsAvailable(SourceItem s, OfflineContentOptions o) { options[0] = o; }
                    @Override public void onProgress(SourceItem s, float p) { progress.add(p); }
                    @Override public void onSuspended(SourceItem s) { }
                    @Override public void onCompleted(SourceItem s, OfflineContentOptions o) { downloads.add("completed"); }
                    @Override public void onResumed(SourceItem s) { }
                    @Override public void onError(SourceItem s, ErrorEvent e) { downloads.add("error " + e.getCode()); }
                    @Override public void onDrmLicenseUpdated(SourceItem s) { }
                }, RuntimeEnvironment.getApplication());
        // The options arrive through onOptionsAvailable, so the next line waits for them before
        // any action is set.
        manager.getOptions();
        await(() -> options[0] != null);
        // Index 0 is the only video entry and the only audio entry the manifest offers.
        options[0].getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        options[0].getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        // Checked for null because the first test's source item has no thumbnail track.
        if (options[0].getThumbnailOption() != null) {
            options[0].getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        manager.process(options[0]);
        await(() -> downloads.contains("completed"));
        // With the server stopped, any request made during playback would fail, so a successful
        // load shows that playback reads only local data.
        server.stop(0);
        return manager.getOfflineSourceItem();
    }

    /** Loads the item into a new player whose events go to the list. */
    private List<String> load(OfflineSourceItem item) {
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Synchronized because the await loop reads the list while callbacks add to it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        player.addEventListener((OnSourceLoadedListener) e -> events.add("SourceLoaded"));
        player.addEventListener((OnReadyListener) e -> events.add("Ready"));
        player.addEventListener((OnErrorListener) e -> events.add("error " + e.getCode()));
        player.addEventListener((OnWarningListener) e -> events.add("warning " + e.getCode()));
        // Events arrive only while await idles the main looper.
        player.load(item);
        return events;
    }

    @Test
    public void theDownloadedItemLoadsAndBecomesReady() throws Exception {
        List<String> downloads = Collections.synchronizedList(new ArrayList<>());
        List<Float> progress = Collections.synchronizedList(new ArrayList<>());
        OfflineSourceItem item = downloadThenStopServer(new SourceItem(base + "/manifest.mpd"), downloads, progress);
        // Both numbered video segments and the audio file must have been fetched, which shows the
        // template was expanded; on failure the message prints every request.
        assertTrue(requests.toString(), requests.containsAll(List.of("/v1/init.mp4", "/v1/1.m4s", "/v1/2.m4s", "/a1.mp4")));
        // At least one progress value must lie strictly between 0 and 100, and the last one must
        // be exactly 100.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100f, progress.get(progress.size() - 1), 0f);

        List<String> events = load(item);
        // An error also ends the wait, so a failure shows up in the exact list assertion below
        // instead of as a timeout.
        await(() -> events.contains("Ready") || events.stream().anyMatch(s -> s.startsWith("error")));

        // An exact match, so any extra warning or error event also fails the test.
        assertEquals(List.of("SourceLoaded", "Ready"), events);
        // Matches the manifest's PT10S duration.
        assertEquals(10.0, player.getDuration(), 0.001);
        assertFalse(downloads.toString(), downloads.stream().anyMatch(s -> s.startsWith("error")));
    }

    @Test
    public void theDownloadedItemShowsTheDownloadedThumbnails() throws Exception {
        SourceItem sourceItem = new SourceItem(base + "/manifest.mpd");
        sourceItem.setThumbnailTrack(base + "/thumbs.vtt");
        OfflineSourceItem item = downloadThenStopServer(sourceItem, new ArrayList<>(), new ArrayList<>());

        List<String> events = load(item);
        // 7 s falls inside the single 0 to 10 s cue; any warning ends the wait early and then
        // fails the next assertion.
        await(() -> player.getThumbnail(7) != null || events.stream().anyMatch(s -> s.startsWith("warning")));

        assertFalse(events.toString(), events.stream().anyMatch(s -> s.startsWith("warning")));
        // The sprite is expected at content1/thumbnails/thn-0, and the thumbnail URI must point to
        // that local file instead of the server URL.
        File sprite = new File(folder.getRoot(), "content1/thumbnails/thn-0");
        assertEquals(Uri.parse("file://" + sprite.getPath()), player.getThumbnail(7).getUri());
        assertArrayEquals(SPRITE, Files.readAllBytes(sprite.toPath()));
    }
}
