/*
 * Tests the player's data source layers against an in-process HTTP server. The server records each
 * request's path and X-Token header and answers /redirect/a and /redirect/b with 302 redirects (a
 * to b, b to c). Every other path gets "body:" followed by the path. createChain stacks the
 * factories outermost first, and the routing and HTTP layers share one BandwidthEstimator. The
 * tests cover preprocess callbacks rewriting a request and its response, a chunked body reaching
 * the response callback whole, scheme-relative URLs with bandwidth estimation, and redirect reuse
 * in RedirectingHttpDataSource.
 */
package com.bitmovin.player.network.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.HttpResponse;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class NetworkDataSourceTest {
    private HttpServer server;
    private String host;
    /**
     * Synchronized because the server handler adds entries on its own threads while the test
     * thread reads them.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            tokens.add(exchange.getRequestHeaders().getFirst("X-Token"));
            if (path.equals("/redirect/a") || path.equals("/redirect/b")) {
                // The Location values are relative paths on the same server.
                exchange.getResponseHeaders().add("Location", path.endsWith("a") ? "/redirect/b" : "/redirect/c");
                // A length of -1 tells HttpServer there is no response body.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            // For example, /segment gives "body:/segment", 13 bytes.
            byte[] body = ("body:" + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The chain the media source factory builds: routing, metered, preprocessing, HTTP. */
    private DataSource createChain(HttpRequestType type, NetworkConfiguration configuration, BandwidthEstimator meter,
                                   List<RequestMetrics> metrics) {
        HttpDataSourceFactory http = new HttpDataSourceFactory("test-agent", meter, 8000, 8000, false, true);
        PreprocessingDataSourceFactory preprocessing = new PreprocessingDataSourceFactory(type, http, configuration);
        MeteredDataSourceFactory metered = new MeteredDataSourceFactory(type, preprocessing, (source, m) -> metrics.add(m));
        // Routing is the outermost layer and is asked for a source of the given request type.
        return new RoutingDataSourceFactory(RuntimeEnvironment.getApplication(), meter, metered).createDataSourceFor(type);
    }

    /**
     * The 7-byte buffer forces several reads: 8 bytes take 2 reads, and 5000 take 715. Closing is
     * optional so a test can move the clock between reading and closing.
     */
    private static byte[] read(DataSource source, boolean closeAfterRead) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[7];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        if (closeAfterRead) {
            source.close();
        }
        return out.toByteArray();
    }

    @Test
    public void preprocessCallbacksChangeTheRequestAndSeeTheResponse() {
        List<HttpResponse> responses = new ArrayList<>();
        List<HttpRequestType> types = new ArrayList<>();
        NetworkConfiguration configuration = new NetworkConfiguration();
        configuration.setPreprocessHttpRequestCallback((type, request) -> {
            types.add(type);
            // The rewritten URL is the only one the server sees, so /original never appears in
            // paths.
            request.setUrl("http://" + host + "/changed");
            Map<String, String> headers = new HashMap<>(request.getHeaders());
            headers.put("X-Token", "abc");
            request.setHeaders(headers);
            // Already completed futures let the chain continue without waiting.
            return CompletableFuture.completedFuture(request);
        });
        configuration.setPreprocessHttpResponseCallback((type, response) -> {
            responses.add(response);
            response.setBody("replaced".getBytes(StandardCharsets.UTF_8));
            return CompletableFuture.completedFuture(response);
        });
        List<RequestMetrics> metrics = new ArrayList<>();
        DataSource source = createChain(HttpRequestType.MANIFEST_DASH, configuration, new BandwidthEstimator(), metrics);

        source.open(new DataSpec(Uri.parse("http://" + host + "/original")));
        byte[] data = read(source, true);

        assertEquals("replaced", new String(data, StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("/changed"), paths);
        assertEquals(Collections.singletonList("abc"), tokens);
        assertEquals(Collections.singletonList(HttpRequestType.MANIFEST_DASH), types);
        HttpResponse response = responses.get(0);
        assertEquals("http://" + host + "/changed", response.getUrl());
        assertEquals("abc", response.getHttpRequest().getHeaders().get("X-Token"));
        RequestMetrics requestMetrics = metrics.get(0);
        // 8 is the length of "replaced", not of the 14-byte "body:/changed". The metered layer
        // therefore counts bytes after the response callback has replaced them.
        assertEquals(8, requestMetrics.getBytesTransferred());
        assertTrue(requestMetrics.isSuccessful());
    }

    @Test
    public void aResponseOfUnknownLengthLongerThanTheFirstBufferReachesTheResponseCallbackWhole() {
        // 5000 bytes spans many 7-byte reads, so the body cannot be handed over from a single
        // read.
        byte[] body = new byte[5000];
        java.util.Arrays.fill(body, (byte) 'a');
        server.createContext("/chunked", exchange -> {
            // Length 0 sends the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        List<Integer> sizes = new ArrayList<>();
        NetworkConfiguration configuration = new NetworkConfiguration();
        configuration.setPreprocessHttpResponseCallback((type, response) -> {
            sizes.add(response.getBody().length);
            return CompletableFuture.completedFuture(response);
        });
        DataSource source = createChain(HttpRequestType.MANIFEST_DASH, configuration, new BandwidthEstimator(), new ArrayList<>());

        source.open(new DataSpec(Uri.parse("http://" + host + "/chunked")));

        assertArrayEquals(body, read(source, true));
        // The callback ran once, and it saw all 5000 bytes rather than the first part.
        assertEquals(Collections.singletonList(5000), sizes);
    }

    @Test
    public void schemeRelativeUrlFallsBackToHttpAndTheEstimatorCountsTheBytes() {
        BandwidthEstimator meter = new BandwidthEstimator();
        long initialEstimate = meter.getBitrateEstimate();
        // A null configuration means no preprocess callbacks run.
        DataSource source = createChain(HttpRequestType.MEDIA_VIDEO, null, meter, new ArrayList<>());

        // The URL has no scheme; the server still receives /segment over HTTP.
        source.open(new DataSpec(Uri.parse("//" + host + "/segment")));
        byte[] data = read(source, false);
        // The clock moves 2500 ms between the read and close(), so the transfer takes 2500 ms on
        // the looper clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        source.close();

        assertEquals("body:/segment", new String(data, StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("/segment"), paths);
        assertNotEquals(initialEstimate, meter.getBitrateEstimate());
        // One sample in bits per second: 13 bytes × 8000 / 2500 = 41.6, truncated to 41.
        assertEquals((long) (data.length * 8000f / 2500), meter.getBitrateEstimate());
    }

    @Test
    public void handledRedirectsAreRecordedAndReused() {
        RedirectingHttpDataSource source = new RedirectingHttpDataSource("test-agent", 8000, 8000, false,
                new HttpDataSource.RequestProperties());
        source.setHandleRedirects(true);
        Uri original = Uri.parse("http://" + host + "/redirect/a");

        source.open(new DataSpec(original));
        assertArrayEquals("body:/redirect/c".getBytes(StandardCharsets.UTF_8), read(source, true));
        assertEquals(200, source.getResponseCode());
        // The original URI maps to the final target after both hops.
        assertEquals(Uri.parse("http://" + host + "/redirect/c"), source.getRedirectedUri(original));

        // Cleared so only the second open's requests are compared.
        paths.clear();
        source.open(new DataSpec(original));
        read(source, true);
        // Only /redirect/c is requested, so the recorded redirect is reused and both hops are
        // skipped.
        assertEquals(Collections.singletonList("/redirect/c"), paths);
    }
}
