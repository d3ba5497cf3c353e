/*
 * Runs OfflineContentManager against a local HttpServer serving a DASH manifest, a thumbnail
 * WebVTT with its sprite, media bodies and a licence endpoint. It checks the offline option lists,
 * downloads, deletes, suspension, restarts, DRM licence handling and network loss. Each test
 * builds managers through manager(), which stores content under the temporary folder as
 * "content1", and registers them so stop() releases them. Results arrive asynchronously through a
 * Recorder listener. await() polls them while idling the main looper, so callbacks posted to the
 * main thread are delivered. Most tests call options() first, because processing needs the option
 * objects it returns.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.api.ErrorCodes;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.drm.OfflineKeyStoreFactory;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OfflineContentManagerTest {
    /**
     * Body of /sprite.jpg; the downloaded thumbnail file must hold exactly these bytes.
     */
    private static final byte[] SPRITE = {1, 2, 3, 4, 5};
    /**
     * Payload wrapped in a Widevine PSSH atom for both the DASH ContentProtection element and the
     * HLS session key.
     */
    private static final byte[] PSSH_DATA = {9, 8, 7};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> licenseRequests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every manager created through manager() is released in stop(), unless a test releases it and
     * clears this list itself.
     */
    private final List<OfflineContentManager> managers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One static period with two video representations (500 kbit/s 360p and 1 Mbit/s 720p),
        // one English audio track and one German text track. The schemeIdUri is the Widevine
        // system id, the same one used to build the PSSH atom.
        serve("/manifest.mpd", ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\">"
                + "<Period id=\"0\" start=\"PT0S\">"
                + "<AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">"
                + "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>"
                + Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, PSSH_DATA), Base64.NO_WRAP)
                + "</cenc:pssh></ContentProtection>"
                + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"><BaseURL>v1.mp4</BaseURL></Representation>"
                + "<Representation id=\"v2\" bandwidth=\"1000000\" width=\"1280\" height=\"720\"><BaseURL>v2.mp4</BaseURL></Representation>"
                + "</AdaptationSet>"
                + "<AdaptationSet id=\"1\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">"
                + "<Representation id=\"a1\" bandwidth=\"128000\"><BaseURL>a1.mp4</BaseURL></Representation>"
                + "</AdaptationSet>"
                + "<AdaptationSet id=\"2\" contentType=\"text\" mimeType=\"text/vtt\" lang=\"de\">"
                + "<Representation id=\"t1\" bandwidth=\"1000\"><BaseURL>t1.vtt</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8));
        // Both cues point at the same sprite with different xywh regions, so the downloader has to
        // rewrite the sprite reference to a local file.
        serve("/thumbs.vtt", ("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + base + "/sprite.jpg#xywh=0,0,10,10\n\n"
                + "00:00:05.000 --> 00:00:10.000\n" + base + "/sprite.jpg#xywh=10,0,10,10\n").getBytes(StandardCharsets.UTF_8));
        serve("/sprite.jpg", SPRITE);
        // Each media body is its own path as text, so cached() can tell which track a cache file
        // holds by searching for that path.
        for (String media : new String[] {"/v1.mp4", "/v2.mp4", "/a1.mp4", "/t1.vtt", "/movie.mp4"}) {
            serve(media, media.getBytes(StandardCharsets.UTF_8));
        }
        // Answers every licence request with "license:" plus the request body length and records
        // the body, so tests can count the exchanges.
        server.createContext("/license", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            licenseRequests.add(body);
            byte[] license = ("license:" + body.length).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, license.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(license);
            }
        });
        server.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read() returns -1 at end of stream.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // Records the path of each request served, whatever the method.
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    @After
    public void stop() {
        for (OfflineContentManager manager : managers) {
            manager.release();
        }
        server.stop(0);
    }

    /**
     * The thumbnail track is set on every source built here, so thumbnail options are offered
     * alongside the manifest tracks.
     */
    private SourceItem sourceItem() {
        SourceItem item = new SourceItem(base + "/manifest.mpd");
        item.setThumbnailTrack(base + "/thumbs.vtt");
        return item;
    }

    private OfflineContentManager manager(Recorder listener) {
        return manager(listener, sourceItem());
    }

    /**
     * The same folder and "content1" id give each new manager the stored state of the previous
     * one, which the restore tests depend on.
     */
    private OfflineContentManager manager(Recorder listener, SourceItem sourceItem) {
        Context context = RuntimeEnvironment.getApplication();
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                folder.getRoot().getPath(), "content1", listener, context);
        managers.add(manager);
        return manager;
    }

    /**
     * Polls every 10 ms for at most 10 s and fails with "timed out" after that; each round idles
     * the main looper so listener callbacks posted there can run.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Lets the threads and the main looper run for a while. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling and 30 ms sleeps give about 300 ms, used where a test asserts that
        // something did not happen.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Whether a file of the content's cache holds the text. */
    private boolean cached(String text) {
        // Searches the raw cache files for the served body text, for example "/v2.mp4" for the
        // second video representation.
        for (File file : new File(folder.getRoot(), "content1/cache").listFiles()) {
            try {
                if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                    return true;
                }
            } catch (NoSuchFileException e) {
                // Removed by a running removal since the listing: it holds nothing any more.
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private static OfflineContentOptions options(OfflineContentManager manager, Recorder listener) throws InterruptedException {
        // Clearing the field first makes the await below wait for a fresh callback instead of
        // returning the previous options.
        listener.options = null;
        manager.getOptions();
        await(() -> listener.options != null);
        return listener.options;
    }

    /**
     * Selects the 720p video, the only audio track and the thumbnails, then waits for onCompleted
     * and for all three states to read DOWNLOADED. The states are checked through fresh option
     * lists rather than inferred from the event.
     */
    private OfflineContentOptions download(OfflineContentManager manager, Recorder listener) throws Exception {
        OfflineContentOptions options = options(manager, listener);
        options.getVideoOptions().get(1).setAction(OfflineOptionEntryAction.DOWNLOAD);
        options.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        options.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options);
        await(() -> listener.events.contains("completed"));
        await(() -> {
            OfflineContentOptions now = optionsNow(manager, listener);
            return now.getVideoOptions().get(1).getState() == OfflineOptionEntryState.DOWNLOADED
                    && now.getAudioOptions().get(0).getState() == OfflineOptionEntryState.DOWNLOADED
                    && now.getThumbnailOption().getState() == OfflineOptionEntryState.DOWNLOADED;
        });
        return options;
    }

    /**
     * Wraps the checked InterruptedException so the call can be used inside BooleanSupplier
     * lambdas, which cannot throw it.
     */
    private static OfflineContentOptions optionsNow(OfflineContentManager manager, Recorder listener) {
        try {
            return options(manager, listener);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the states in list order, so they can be compared with a whole expected list.
     */
    private static List<OfflineOptionEntryState> states(List<? extends OfflineOptionEntry> entries) {
        List<OfflineOptionEntryState> states = new ArrayList<>();
        for (OfflineOptionEntry entry : entries) {
            states.add(entry.getState());
        }
        return states;
    }

    @Test
    public void optionsListTheTracksOfTheManifestAndTheThumbnailTrack() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentOptions options = options(manager(listener), listener);

        // Index 1 is the 1 Mbit/s 720p representation, so the option order follows the manifest
        // here.
        assertEquals(2, options.getVideoOptions().size());
        assertEquals(1000000, options.getVideoOptions().get(1).getBitrate());
        assertEquals(720, options.getVideoOptions().get(1).getHeight());
        assertEquals("en", options.getAudioOptions().get(0).getLanguage());
        assertEquals("de", options.getTextOptions().get(0).getLanguage());
        assertNotNull(options.getThumbnailOption());
        assertEquals(Collections.nCopies(2, OfflineOptionEntryState.NOT_DOWNLOADED), states(options.getVideoOptions()));
        assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, options.getThumbnailOption().getState());
    }

    @Test
    public void downloadReportsProgressAndCompletionStoresThumbnailsAndANewManagerReadsTheStateBack() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        download(manager, listener);

        // A progress of 100 must be reported at least once along the way.
        assertTrue(listener.progress.contains(100f));
        File thumbnails = new File(folder.getRoot(), "content1/thumbnails");
        assertTrue(new File(thumbnails, "thumbnails.vtt").isFile());
        // The sprite is stored as thn-0 and the stored WebVTT is rewritten to reference that local
        // name instead of the server URL.
        assertArrayEquals(SPRITE, Files.readAllBytes(new File(thumbnails, "thn-0").toPath()));
        assertTrue(new String(Files.readAllBytes(new File(thumbnails, "thumbnails.vtt").toPath()), StandardCharsets.UTF_8)
                .contains("thn-0"));
        assertTrue(manager.getUsedStorage() >= SPRITE.length);
        // Clearing the list after releasing keeps stop() from releasing this manager a second
        // time.
        manager.release();
        managers.clear();

        Recorder second = new Recorder();
        // The new manager reads the states back from disk: only the selected video, audio and
        // thumbnails are downloaded.
        OfflineContentOptions options = options(manager(second), second);
        assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, options.getVideoOptions().get(0).getState());
        assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getVideoOptions().get(1).getState());
        assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getAudioOptions().get(0).getState());
        assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getThumbnailOption().getState());
    }

    @Test
    public void suspensionIsReportedAndKeptForANewManagerUntilResumed() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        options(manager, listener);
        // Suspending before anything is queued still fires onSuspended, and the suspended state is
        // persisted for the next manager.
        manager.suspend();
        await(() -> listener.events.contains("suspended"));
        manager.release();
        managers.clear();

        Recorder second = new Recorder();
        OfflineContentManager again = manager(second);
        OfflineContentOptions options = options(again, second);
        options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        again.process(options);
        // The download queued by the new manager must not finish while the persisted suspension
        // holds.
        settle();
        assertFalse(second.events.contains("completed"));

        again.resume();
        // Resuming both reports onResumed and lets the queued download run to completion.
        await(() -> second.events.contains("resumed") && second.events.contains("completed"));
        assertEquals(OfflineOptionEntryState.DOWNLOADED, options(again, second).getVideoOptions().get(0).getState());
    }

    @Test
    public void deletingOneTrackKeepsTheOthersAndDeleteAllRemovesEverything() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        download(manager, listener);

        OfflineContentOptions options = options(manager, listener);
        options.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        manager.process(options);
        // Waits until the audio option reads NOT_DOWNLOADED; listener.options then holds that last
        // fetched list, which is checked for the untouched video.
        await(() -> optionsNow(manager, listener).getAudioOptions().get(0).getState() == OfflineOptionEntryState.NOT_DOWNLOADED);
        assertEquals(OfflineOptionEntryState.DOWNLOADED, listener.options.getVideoOptions().get(1).getState());
        // The 720p segment must stay in the cache while the audio segment is gone.
        assertTrue(cached("/v2.mp4"));
        assertFalse(cached("/a1.mp4"));

        // deleteAll must remove the thumbnail files, the cached manifest and every track, and
        // reset the states.
        manager.deleteAll();
        File vtt = new File(folder.getRoot(), "content1/thumbnails/thumbnails.vtt");
        await(() -> !vtt.exists());
        assertFalse(new File(vtt.getParentFile(), "thn-0").exists());
        await(() -> !cached("<MPD") && !cached("/v2.mp4") && !cached("/a1.mp4"));
        await(() -> {
            OfflineContentOptions now = optionsNow(manager, listener);
            return now.getVideoOptions().get(1).getState() == OfflineOptionEntryState.NOT_DOWNLOADED
                    && now.getThumbnailOption().getState() == OfflineOptionEntryState.NOT_DOWNLOADED;
        });
    }

    @Test
    public void deletingTheThumbnailsRemovesThemAndKeepsTheTracks() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        download(manager, listener);

        OfflineContentOptions options = options(manager, listener);
        options.getThumbnailOption().setAction(OfflineOptionEntryAction.DELETE);
        manager.process(options);
        File vtt = new File(folder.getRoot(), "content1/thumbnails/thumbnails.vtt");
        await(() -> !vtt.exists());
        assertFalse(new File(vtt.getParentFile(), "thn-0").exists());
        await(() -> optionsNow(manager, listener).getThumbnailOption().getState() == OfflineOptionEntryState.NOT_DOWNLOADED);
        assertEquals(OfflineOptionEntryState.DOWNLOADED, listener.options.getVideoOptions().get(1).getState());
    }

    @Test
    public void aDownloadLeftRunningWhenTheAppWasKilledIsRestartedByANewManager() throws Exception {
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        download(manager, listener);
        manager.release();
        managers.clear();
        // Rewrites the first stored download as still DOWNLOADING directly in the download index
        // file, as if the process had stopped mid-download.
        File indexFile = new File(folder.getRoot(), "content1/downloads.bin");
        DefaultDownloadIndex index = new DefaultDownloadIndex(indexFile);
        Download download;
        try (DownloadCursor cursor = index.getDownloads()) {
            cursor.moveToNext();
            download = cursor.getDownload();
        }
        index.putDownload(new Download(download.request, Download.STATE_DOWNLOADING, Download.FAILURE_REASON_NONE, 0, 0f));

        Recorder second = new Recorder();
        options(manager(second), second);
        // Requesting options from a new manager is enough to restart the download; the index is
        // reopened on each poll to read its latest state.
        await(() -> new DefaultDownloadIndex(indexFile).getDownload(download.request.id).state == Download.STATE_COMPLETED);
    }

    @Test
    public void offlineLicenseIsFetchedStoredQueriedRenewedAndReleased() throws Exception {
        SourceItem item = sourceItem();
        item.addDRMConfiguration(new WidevineConfiguration(base + "/license"));
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener, item);
        // Where the offline key set id is stored; it is read back through OfflineKeyStoreFactory.
        File keyFile = new File(folder.getRoot(), "content1/drm.key");
        download(manager, listener);

        // Each licence operation sends one request to /license and fires onDrmLicenseUpdated once,
        // so the counts rise 1, 2, 3 together.
        manager.downloadLicense();
        await(() -> listener.events.contains("drm"));
        assertEquals(1, licenseRequests.size());
        byte[] keySetId = OfflineKeyStoreFactory.create(keyFile).readLicense();
        assertNotNull(keySetId);
        // The stored key set id is also exposed as the drm id of the offline source item.
        assertArrayEquals(keySetId, manager.getOfflineSourceItem().getDrmId());
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() != 0);

        manager.renewOfflineLicense();
        await(() -> Collections.frequency(listener.events, "drm") == 2);
        assertEquals(2, licenseRequests.size());

        manager.releaseLicense();
        await(() -> Collections.frequency(listener.events, "drm") == 3);
        assertEquals(3, licenseRequests.size());
        // Releasing clears the stored key set id and drops the remaining licence duration to 0.
        assertEquals(null, OfflineKeyStoreFactory.create(keyFile).readLicense());
        assertEquals(0, manager.getRemainingOfflineLicenseDuration().getLicenseDuration());
    }

    @Test
    public void anHlsSourceListsItsVariantAndItsLicenseIsFetchedForTheSessionKeyOfItsMasterPlaylist() throws Exception {
        // Widevine init data is carried in the master playlist's EXT-X-SESSION-KEY as a base64
        // data URI, and there is a single variant.
        serve("/master.m3u8", ("#EXTM3U\n#EXT-X-SESSION-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\","
                + "URI=\"data:text/plain;base64," + Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, PSSH_DATA), Base64.NO_WRAP)
                + "\"\n#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.4d401e\"\nlow.m3u8\n").getBytes(StandardCharsets.UTF_8));
        serve("/low.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        SourceItem item = new SourceItem(base + "/master.m3u8");
        item.addDRMConfiguration(new WidevineConfiguration(base + "/license"));
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener, item);
        OfflineContentOptions options = options(manager, listener);
        assertEquals(1, options.getVideoOptions().size());
        options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options);
        await(() -> listener.events.contains("completed"));

        manager.downloadLicense();
        await(() -> listener.events.contains("drm"));
        // The licence request is made with the session key of the master playlist; the media
        // playlist has no key tag.
        assertEquals(1, licenseRequests.size());
    }

    @Test
    public void aProgressiveSourceIsOneVideoOptionThatIsDownloadedAsAWhole() throws Exception {
        Recorder listener = new Recorder();
        Context context = RuntimeEnvironment.getApplication();
        // A separate "progressive" id keeps this content apart from the DASH content under
        // "content1".
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(new SourceItem(base + "/movie.mp4"),
                folder.getRoot().getPath(), "progressive", listener, context);
        managers.add(manager);
        OfflineContentOptions options = options(manager, listener);
        assertEquals(1, options.getVideoOptions().size());
        assertTrue(options.getAudioOptions().isEmpty());

        options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options);
        await(() -> optionsNow(manager, listener).getVideoOptions().get(0).getState() == OfflineOptionEntryState.DOWNLOADED);
        await(() -> listener.events.contains("completed"));
    }

    @Test
    public void withoutNetworkNothingIsProcessedAndQueuedDownloadsWaitForTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the test can restore connectivity after simulating its loss.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        Recorder listener = new Recorder();
        OfflineContentManager manager = manager(listener);
        OfflineContentOptions options = options(manager, listener);
        options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);

        // With no active network, process() fails at once with NoConnectionException instead of
        // queuing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            manager.process(options);
            fail("processing needs a network");
        } catch (NoConnectionException expected) {
        }

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Queued while suspended and connected, then connectivity is dropped and announced by
        // broadcast, so resuming happens with no network.
        manager.suspend();
        manager.process(options);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        manager.resume();
        settle();
        // Nothing may complete while the network is down, even though the manager is resumed.
        assertFalse(listener.events.contains("completed"));

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Announcing the restored network lets the queued download run to completion.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> listener.events.contains("completed"));
    }

    @Test
    public void aSourceThatCannotBeLoadedReportsAnErrorAndNoOptions() throws Exception {
        Recorder listener = new Recorder();
        Context context = RuntimeEnvironment.getApplication();
        // Uses its own "content2" id, and the manifest path has no handler on the server.
        managers.add(OfflineContentManager.getOfflineContentManager(new SourceItem(base + "/missing.mpd"),
                folder.getRoot().getPath(), "content2", listener, context));
        managers.get(0).getOptions();

        await(() -> listener.events.contains("error " + ErrorCodes.SOURCE_ERROR));
        // The settle gives a late options callback time to arrive; none may follow the
        // SOURCE_ERROR report.
        settle();
        assertEquals(null, listener.options);
    }

    /**
     * Records callbacks as strings such as "completed" or "error " plus the code, and keeps the
     * latest options for polling.
     */
    private static final class Recorder implements OfflineContentManagerListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<Float> progress = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile so options delivered on another thread are seen by the test thread polling in
         * await().
         */
        volatile OfflineContentOptions options;

        @Override
        public void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
            options = offlineContentOptions;
        }

        @Override
        public void onProgress(SourceItem sourceItem, float progressPercentage) {
            progress.add(progressPercentage);
        }

        @Override
        public void onSuspended(SourceItem sourceItem) {
            events.add("suspended");
        }

        @Override
        public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
            events.add("completed");
        }

        @Override
        public void onResumed(SourceItem sourceItem) {
            events.add("resumed");
        }

        @Override
        public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
            events.add("error " + errorEvent.getCode());
        }

        @Override
        public void onDrmLicenseUpdated(SourceItem sourceItem) {
            events.add("drm");
        }
    }
}
