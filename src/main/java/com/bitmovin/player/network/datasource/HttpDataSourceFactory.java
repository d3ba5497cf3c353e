package com.bitmovin.player.network.datasource;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.i0;

public class HttpDataSourceFactory extends a0.a {
    private final boolean allowCrossProtocolRedirects;
    private final int connectTimeoutMillis;
    private final boolean keepPostFor302Redirects;
    private final int readTimeoutMillis;
    private final i0 transferListener;
    private final String url;

    public HttpDataSourceFactory(String userAgentString, i0 transferListener) {
        this(userAgentString, transferListener, 8000, 8000, false, false);
    }

    public HttpDataSourceFactory(
            String userAgentString,
            i0 transferListener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            boolean keepPostFor302Redirects
    ) {
        this.url = userAgentString;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    public SchemeFallbackDataSource createDataSourceInternal(a0.f_2 requestProperties) {
        SchemeFallbackDataSource dataSource = new SchemeFallbackDataSource(this.url, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, requestProperties);
        i0 transferListener = this.transferListener;
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        dataSource.setKeepPostFor302Redirects(this.keepPostFor302Redirects);
        return dataSource;
    }
}
