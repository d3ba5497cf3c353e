// Stand-in for ExoPlayer 2.x DefaultHttpDataSource: an HttpDataSource reading over java.net.HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    protected final boolean allowCrossProtocolRedirects;
    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();
    private boolean keepPostFor302Redirects;

    private DataSpec dataSpec;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private boolean opened;
    private long bytesToRead;
    private long bytesRead;

    public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
        super(true);
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    public void setKeepPostFor302Redirects(boolean keepPostFor302Redirects) {
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public int getResponseCode() {
        try {
            return connection == null ? -1 : connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (connection == null) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> headers = new HashMap<>(connection.getHeaderFields());
        headers.remove(null);
        return headers;
    }

    @Override
    public long open(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        try {
            connection = makeConnection(dataSpec);
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                Map<String, List<String>> headers = getResponseHeaders();
                closeConnection();
                throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
            }
            // Unlike ExoPlayer, a 200 answer to a request with a nonzero position is not skipped
            // forward, so reads then begin at the first byte of the resource; the length also
            // comes from Content-Length alone, not Content-Range.
            if (dataSpec.length != -1) {
                bytesToRead = dataSpec.length;
            } else {
                long contentLength = connection.getContentLengthLong();
                bytesToRead = contentLength < 0 ? -1 : contentLength;
            }
            inputStream = connection.getInputStream();
        } catch (HttpDataSourceException e) {
            closeConnection();
            throw rethrow(e);
        } catch (IOException e) {
            closeConnection();
            throw rethrow(new HttpDataSourceException(e, dataSpec));
        }
        opened = true;
        transferStarted(dataSpec);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != -1) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return -1;
            }
            length = (int) Math.min(length, remaining);
        }
        int read;
        try {
            read = inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw rethrow(new HttpDataSourceException(e, dataSpec));
        }
        // A stream ending before bytesToRead is reached just gives -1 here; ExoPlayer's
        // DefaultHttpDataSource throws an EOFException then.
        if (read == -1) {
            return -1;
        }
        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw rethrow(new HttpDataSourceException(e, dataSpec));
        } finally {
            inputStream = null;
            closeConnection();
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    /** Connects for the DataSpec, following redirects as the settings allow. */
    public HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        URL url = new URL(dataSpec.uri.toString());
        int httpMethod = dataSpec.httpMethod;
        byte[] httpBody = dataSpec.httpBody;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
        if (!allowCrossProtocolRedirects && !keepPostFor302Redirects) {
            return makeConnection(url, httpMethod, httpBody, dataSpec.position, dataSpec.length, allowGzip, true,
                    dataSpec.httpRequestHeaders);
        }
        for (int redirectCount = 0; redirectCount <= 20; redirectCount++) {
            HttpURLConnection connection = makeConnection(url, httpMethod, httpBody, dataSpec.position, dataSpec.length,
                    allowGzip, false, dataSpec.httpRequestHeaders);
            int responseCode = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            boolean redirect = responseCode >= 300 && responseCode <= 303
                    || (responseCode == 307 || responseCode == 308) && httpMethod != DataSpec.HTTP_METHOD_POST;
            if (!redirect) {
                return connection;
            }
            connection.disconnect();
            if (location == null) {
                throw new ProtocolException("Null location redirect");
            }
            URL redirected = new URL(url, location);
            String protocol = redirected.getProtocol();
            if (!"https".equals(protocol) && !"http".equals(protocol)
                    || !allowCrossProtocolRedirects && !protocol.equals(url.getProtocol())) {
                throw new ProtocolException("Disallowed redirect to " + protocol);
            }
            url = redirected;
            if (!(keepPostFor302Redirects && responseCode == 302)) {
                httpMethod = DataSpec.HTTP_METHOD_GET;
                httpBody = null;
            }
        }
        throw new NoRouteToHostException("Too many redirects");
    }

    /** Opens one connection to the URL with the request properties, range and body given. */
    protected HttpURLConnection makeConnection(URL url, int httpMethod, byte[] httpBody, long position, long length,
                                               boolean allowGzip, boolean followRedirects,
                                               Map<String, String> requestParameters) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        Map<String, String> headers = new HashMap<>();
        if (defaultRequestProperties != null) {
            headers.putAll(defaultRequestProperties.getSnapshot());
        }
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(requestParameters);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (position != 0 || length != -1) {
            String range = "bytes=" + position + "-" + (length != -1 ? String.valueOf(position + length - 1) : "");
            connection.setRequestProperty("Range", range);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.setRequestProperty("Accept-Encoding", allowGzip ? "gzip" : "identity");
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setDoOutput(httpBody != null);
        connection.setRequestMethod(httpMethod == DataSpec.HTTP_METHOD_POST ? "POST"
                : httpMethod == DataSpec.HTTP_METHOD_HEAD ? "HEAD" : "GET");
        if (httpBody != null) {
            connection.setFixedLengthStreamingMode(httpBody.length);
            connection.connect();
            try (OutputStream os = connection.getOutputStream()) {
                os.write(httpBody);
            }
        } else {
            connection.connect();
        }
        return connection;
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
