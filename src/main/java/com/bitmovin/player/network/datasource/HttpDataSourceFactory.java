/*
 * Builds one SchemeFallbackDataSource per request, using the timeouts and redirect flags fixed at
 * construction. ExoPlayer's BaseFactory passes its default request properties to
 * createDataSourceInternal, so headers set on the factory become each new source's defaults. The
 * optional transfer listener and the POST-on-302 setting are applied after each source is
 * constructed.
 */
package com.bitmovin.player.network.datasource;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class HttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final boolean allowCrossProtocolRedirects;
    private final int connectTimeoutMillis;
    private final boolean keepPostFor302Redirects;
    private final int readTimeoutMillis;
    private final TransferListener transferListener;
    private final String url;

    public HttpDataSourceFactory(String userAgentString, TransferListener transferListener) {
        // Defaults are 8000 ms connect and read timeouts, no cross-protocol redirects, and POST
        // not kept for 302 redirects.
        this(userAgentString, transferListener, 8000, 8000, false, false);
    }

    public HttpDataSourceFactory(
            String userAgentString,
            TransferListener transferListener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            boolean keepPostFor302Redirects
    ) {
        // The user agent string is held in the url field and passed unchanged as the userAgent of
        // each created source.
        this.url = userAgentString;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    public SchemeFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        SchemeFallbackDataSource dataSource = new SchemeFallbackDataSource(this.url, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, requestProperties);
        TransferListener transferListener = this.transferListener;
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        dataSource.setKeepPostFor302Redirects(this.keepPostFor302Redirects);
        return dataSource;
    }
}
