// Stand-in for the remote license server: a local HTTP server on 127.0.0.1 that refuses every license and takes impressions.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenseServer implements AutoCloseable {
    public static final String DENIED = "{\"status\":\"denied\",\"message\":\"License denied by the local license server\"}";

    private final HttpServer server;
    private final List<String> licenseRequests = new CopyOnWriteArrayList<>();
    private final List<String> impressions = new CopyOnWriteArrayList<>();

    /**
     * Listens on 127.0.0.1 at the given port; 0 picks a free one.
     */
    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/licensing", exchange -> {
            licenseRequests.add(read(exchange.getRequestBody()));
            byte[] body = DENIED.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/impression", exchange -> {
            impressions.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public String getLicenseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licensing";
    }

    public String getImpressionUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/impression";
    }

    /** The JSON bodies of the license requests received so far. */
    public List<String> getLicenseRequests() {
        return licenseRequests;
    }

    /** The JSON bodies of the impressions received so far. */
    public List<String> getImpressions() {
        return impressions;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the server at the port given as the first argument (8090 by default). */
    public static void main(String[] args) throws IOException {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("License server stand-in at " + server.getLicenseUrl());
    }
}
