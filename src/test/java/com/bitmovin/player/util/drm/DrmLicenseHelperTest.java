/*
 * Runs the Widevine license paths of DrmLicenseHelper and DrmSessionManagerRegistry against a
 * local HTTP server that echoes each request body back as "license:" plus that body. The server
 * records each request's method with its X-Custom header, and each raw body. The tests use these
 * to see what the callbacks and the preprocessing did to the outgoing request, and what came back.
 * The first test follows one offline key set through fetch, renewal and release. The last test
 * builds a playback session manager on a license data source and checks the registry's rule of one
 * manager per configuration.
 */
package com.bitmovin.player.util.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.TrackingDrmSessionManager;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class DrmLicenseHelperTest {
    private HttpServer server;
    private String licenseUrl;
    /**
     * Synchronized because the server's handler threads add to these lists while the test thread
     * reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> bodies = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into licenseUrl after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/license", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            // Each entry is the method, a space and the first X-Custom value, e.g. "POST value"; a
            // request without the header shows as "POST null".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Custom"));
            bodies.add(body.toByteArray());
            // The reply is built from the body as received, so a body of "msg:pssh" comes back as
            // "license:msg:pssh".
            byte[] license = ("license:" + body).getBytes(StandardCharsets.UTF_8);
            // Passing the exact length makes the server send a fixed-length response rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, license.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(license);
            }
        });
        server.start();
        licenseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Format widevineFormat(byte[] pssh) {
        // The format's only DRM scheme data is Widevine, carrying the given PSSH bytes.
        return new Format("video/mp4", new DrmInitData(new DrmInitData.SchemeData(C.WIDEVINE_UUID, "video/mp4", pssh)));
    }

    @Test
    public void offlineLicenseIsPostedWithHeadersAndPrepareCallbacksThenRenewedAndReleased() {
        List<String> preparedLicenses = new ArrayList<>();
        WidevineConfiguration configuration = new WidevineConfiguration(licenseUrl);
        configuration.setHttpHeaders(Collections.singletonMap("X-Custom", "value"));
        // The message callback rewrites the request body, so the server must receive "msg:" plus
        // the PSSH bytes rather than the bare bytes.
        configuration.setPrepareMessageCallback(message -> ("msg:" + new String(message, StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8));
        // Records the server reply as the license callback sees it and returns the reply
        // unchanged.
        configuration.setPrepareLicenseCallback(response -> {
            preparedLicenses.add(new String(response, StandardCharsets.UTF_8));
            return response;
        });

        byte[] keySetId = DrmLicenseHelper.fetchOfflineLicense(
                widevineFormat("pssh".getBytes(StandardCharsets.UTF_8)), configuration, "test-agent");

        assertNotNull(keySetId);
        // Exactly one POST is made, and it carries the header set through setHttpHeaders.
        assertEquals(Collections.singletonList("POST value"), requests);
        assertArrayEquals("msg:pssh".getBytes(StandardCharsets.UTF_8), bodies.get(0));
        assertEquals(Collections.singletonList("license:msg:pssh"), preparedLicenses);

        DrmLicenseHelper.downloadLicense(keySetId, configuration, "test-agent");
        DrmLicenseHelper.releaseLicense(keySetId, configuration, "test-agent");
        // Renewal and release each make one request, which takes the count from 1 to 3.
        assertEquals(3, requests.size());
        try {
            DrmLicenseHelper.releaseLicense(keySetId, configuration, "test-agent");
            fail("a released licence can not be released again");
        } catch (Exception expected) {
            // The failed second release makes no request, so the count stays at 3.
            assertEquals(3, requests.size());
        }
    }

    @Test
    public void formatWithoutWidevineDataFetchesNothing() {
        Format clearKeyFormat = new Format("video/mp4", new DrmInitData(
                new DrmInitData.SchemeData(C.CLEARKEY_UUID, "video/mp4", new byte[] {1})));

        // A format with only ClearKey data yields null and never contacts the server.
        assertNull(DrmLicenseHelper.fetchOfflineLicense(clearKeyFormat, new WidevineConfiguration(licenseUrl), "agent"));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void playbackLicenceGoesThroughPreprocessingAndTheRegistryKeepsOneManagerPerConfiguration() {
        List<HttpRequestType> types = new ArrayList<>();
        NetworkConfiguration networkConfiguration = new NetworkConfiguration();
        // The callback sees the request type and replaces the X-Custom header. The server
        // recording "preprocessed" shows that the altered request was sent, not the first one.
        networkConfiguration.setPreprocessHttpRequestCallback((type, request) -> {
            types.add(type);
            Map<String, String> headers = new HashMap<>(request.getHeaders());
            headers.put("X-Custom", "preprocessed");
            request.setHeaders(headers);
            return CompletableFuture.completedFuture(request);
        });
        WidevineConfiguration configuration = new WidevineConfiguration(licenseUrl);
        DefaultDrmSessionManager manager = new DefaultDrmSessionManager(C.WIDEVINE_UUID,
                FrameworkMediaDrm.DEFAULT_PROVIDER,
                DrmLicenseHelper.createLicenseDataSource(configuration, "agent", null, networkConfiguration),
                new HashMap<>(), true, new int[0], false, new DefaultLoadErrorHandlingPolicy(), 300000L, null);
        TrackingDrmSessionManager tracking = new TrackingDrmSessionManager(manager);
        DrmSessionManagerRegistry registry = new DrmSessionManagerRegistry();
        registry.addDrmSessionManager(configuration, tracking);

        // Looked up with a new configuration holding the same URL, the registry still returns the
        // stored manager, so configurations are not matched by identity.
        DrmSession session = registry.getDrmSessionManager(new WidevineConfiguration(licenseUrl)).acquireSession(
                Looper.getMainLooper(), new DrmSessionEventListener.EventDispatcher(),
                widevineFormat("pssh".getBytes(StandardCharsets.UTF_8)));

        // By the time acquireSession returns, the session is opened with keys after exactly one
        // license request.
        assertEquals(DrmSession.STATE_OPENED_WITH_KEYS, session.getState());
        assertEquals(Collections.singletonList(HttpRequestType.DRM_LICENSE_WIDEVINE), types);
        assertEquals(Collections.singletonList("POST preprocessed"), requests);
        try {
            registry.addDrmSessionManager(configuration, new TrackingDrmSessionManager(manager));
            fail("one manager per configuration");
        } catch (IllegalStateException expected) {
            assertSame(tracking, registry.getDrmSessionManager(configuration));
        }
        registry.releaseAll();
        // After releaseAll, the configuration no longer maps to any manager.
        assertNull(registry.getDrmSessionManager(configuration));
    }
}
