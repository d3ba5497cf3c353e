/*
 * Extends the default HTTP data source so that, once setHandleRedirects(true) is called,
 * makeConnection follows redirects hop by hop and records each hop in a map from the requested URI
 * to its latest target. Later calls to open look up that map and request the recorded target
 * directly. While handling is on, getResponseCode reports the status of the last hop. With
 * handling off, each of these calls passes straight to the superclass.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RedirectingHttpDataSource extends DefaultHttpDataSource {

    /**
     * Off by default; it switches makeConnection, getResponseCode and open between redirect
     * tracking and plain superclass behavior.
     */
    private boolean handleRedirects = false;
    private int lastResponseCode = 0;
    /**
     * Maps a requested URI to the last redirect target recorded for it; chains are collapsed, so
     * the value is the final hop seen.
     */
    private Map<Uri, Uri> redirectedUris = new HashMap<>();

    public RedirectingHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    private static URL resolveRedirect(URL originalUrl, String location, boolean allowCrossProtocolRedirects) throws MalformedURLException, ProtocolException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        } else {
            // A relative Location such as "../b" resolves against the path of the URL that
            // answered, not against the first URL requested.
            URL url = new URL(originalUrl, location);
            String protocol = url.getProtocol();
            if (!"https".equals(protocol) && !"http".equals(protocol)) {
                throw new ProtocolException("Unsupported protocol redirect: " + protocol);
            } else if (!allowCrossProtocolRedirects && !protocol.equals(originalUrl.getProtocol())) {
                throw new ProtocolException("Disallowed cross-protocol redirect (" + originalUrl.getProtocol() + " to " + protocol + ")");
            } else {
                return url;
            }
        }
    }

    private void recordRedirect(Uri originalUri, Uri redirectedUri) {
        boolean recorded = false;
        // If this hop starts where an earlier recorded redirect ended, that entry's target moves
        // forward: after A to B, a hop from B to C turns {A: B} into {A: C}.
        for (Map.Entry<Uri, Uri> entry : redirectedUris.entrySet()) {
            if (Util.areEqual(entry.getValue(), originalUri)) {
                entry.setValue(redirectedUri);
                recorded = true;
                break;
            }
        }
        // A new pair is stored only when no chain was extended and the original URI has no target
        // yet; an existing key keeps its first recorded target.
        if (!redirectedUris.containsKey(originalUri) && !recorded) {
            redirectedUris.put(originalUri, redirectedUri);
        }
    }

    private DataSpec withRedirect(DataSpec dataSpec) {
        Uri redirectedUrl = getRedirectedUri(dataSpec.uri);
        if (redirectedUrl != null) {
            return DataSpecUtil.copyWithUri(dataSpec, redirectedUrl);
        } else {
            return dataSpec;
        }
    }

    public Uri getRedirectedUri(Uri originalUri) {
        return redirectedUris.get(originalUri);
    }

    public HttpURLConnection makeDirectConnection(DataSpec dataSpec) throws IOException {
        return super.makeConnection(dataSpec);
    }

    public HttpURLConnection makeDirectConnection(
            URL url,
            int httpMethod,
            byte[] httpBody,
            long position,
            long length,
            boolean allowGzip,
            boolean followRedirects,
            Map<String, String> requestParameters
    ) throws IOException {
        return super.makeConnection(url, httpMethod, httpBody, position, length, allowGzip, followRedirects, requestParameters);
    }

    public void setHandleRedirects(boolean handleRedirects) {
        this.handleRedirects = handleRedirects;
    }

    @Override
    public int getResponseCode() {
        return handleRedirects ? lastResponseCode : super.getResponseCode();
    }

    @Override
    public HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        if (!handleRedirects) {
            return makeDirectConnection(dataSpec);
        }

        // Redirects are followed here so that every redirected URI can be recorded.
        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.httpBody;
        int httpMethod = dataSpec.httpMethod;
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(1);
        int redirectCount = 0;
        while (true) {
            // The check runs before each request, so 21 redirects are followed and the next
            // attempt throws with 22 in the message.
            if (redirectCount > 20) {
                throw new NoRouteToHostException("Too many redirects: " + (redirectCount + 1));
            } else {
                URL originalUrl = url;
                Map<String, String> requestParameters = dataSpec.httpRequestHeaders;
                // followRedirects is false, so the underlying connection stops at each redirect
                // and this loop sees and records every hop.
                HttpURLConnection connection = makeDirectConnection(url, httpMethod, postBody, position, length, allowGzip, false, requestParameters);
                int responseCode = connection.getResponseCode();
                // Stored before the status is examined, so it also reflects a redirect response
                // that is returned without being followed.
                lastResponseCode = responseCode;
                switch (responseCode) {
                    case 300:
                    case 301:
                    case 302:
                    case 303:
                        // Codes 300 to 303 are followed whatever the method; breaking out of the
                        // switch moves on to the redirect handling below.
                        break;
                    case 304:
                    case 305:
                    case 306:
                    default:
                        return connection;
                    // Codes 307 and 308 are followed only when there is no body to resend; with a
                    // body, the redirect response itself is returned.
                    case 307:
                    case 308:
                        if (postBody == null) {
                            break;
                        }
                        return connection;
                }
                postBody = null;
                String location = connection.getHeaderField("Location");
                // The redirect response is disconnected before the next hop opens a new
                // connection.
                connection.disconnect();
                url = resolveRedirect(originalUrl, location, allowCrossProtocolRedirects);

                Uri originalUri = Uri.parse(originalUrl.toString());
                Uri redirectedUri = Uri.parse(url.toString());
                recordRedirect(originalUri, redirectedUri);

                ++redirectCount;
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) {
        // Requests for a URI that redirected earlier go straight to its recorded target.
        return super.open(handleRedirects ? withRedirect(dataSpec) : dataSpec);
    }
}
