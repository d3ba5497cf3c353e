package com.bitmovin.player.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

/** The item that the offline content manager gives after a download plays through the player. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSourcePlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private LicenseServer licenseServer;
    private OfflineContentManager manager;
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] mpd = ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\">"
                + "<Period id=\"0\" start=\"PT0S\">"
                + "<AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">"
                + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"><BaseURL>v1.mp4</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8);
        server.createContext("/manifest.mpd", exchange -> {
            exchange.sendResponseHeaders(200, mpd.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(mpd);
            }
        });
        server.start();
        licenseServer = new LicenseServer(0);
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
        manager.release();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        server.stop(0);
    }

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

    @Test
    public void theDownloadedItemLoadsAndBecomesReady() throws Exception {
        List<String> downloads = Collections.synchronizedList(new ArrayList<>());
        OfflineContentOptions[] options = new OfflineContentOptions[1];
        manager = OfflineContentManager.getOfflineContentManager(new SourceItem(base + "/manifest.mpd"),
                folder.getRoot().getPath(), "content1", new OfflineContentManagerListener() {
                    @Override public void onOptionsAvailable(SourceItem s, OfflineContentOptions o) { options[0] = o; }
                    @Override public void onProgress(SourceItem s, float p) { }
                    @Override public void onSuspended(SourceItem s) { }
                    @Override public void onCompleted(SourceItem s, OfflineContentOptions o) { downloads.add("completed"); }
                    @Override public void onResumed(SourceItem s) { }
                    @Override public void onError(SourceItem s, ErrorEvent e) { downloads.add("error " + e.getCode()); }
                    @Override public void onDrmLicenseUpdated(SourceItem s) { }
                }, RuntimeEnvironment.getApplication());
        manager.getOptions();
        await(() -> options[0] != null);
        options[0].getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options[0]);
        await(() -> downloads.contains("completed"));

        OfflineSourceItem item = manager.getOfflineSourceItem();
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        List<String> events = new ArrayList<>();
        player.addEventListener((OnSourceLoadedListener) e -> events.add("SourceLoaded"));
        player.addEventListener((OnReadyListener) e -> events.add("Ready"));
        player.addEventListener((OnErrorListener) e -> events.add("error " + e.getCode()));
        player.load(item);
        await(() -> events.contains("Ready") || events.stream().anyMatch(s -> s.startsWith("error")));

        assertEquals(List.of("SourceLoaded", "Ready"), events);
        assertFalse(downloads.toString(), downloads.stream().anyMatch(s -> s.startsWith("error")));
    }
}
