/*
 * Handles scheme-relative URIs by trying HTTPS first and retrying over HTTP if that open throws an
 * IOException. All other URIs are opened unchanged.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class SchemeFallbackDataSource extends RedirectingHttpDataSource {
    private static final k.d.b logger = k.d.c.e(SchemeFallbackDataSource.class);

    public SchemeFallbackDataSource(
            String userAgent,
            int connectionTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            HttpDataSource.RequestProperties defaultRequestProperties
    ) {
        super(userAgent, connectionTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) {
        if (dataSpec.uri.toString().startsWith("//")) {
            DataSpec copyWithScheme = DataSpecUtil.copyWithUri(dataSpec, Uri.parse("https:" + dataSpec.uri.toString()));
            try {
                // open does not declare the IOException it may throw
                if (false) {
                    throw (IOException) null;
                }
                return super.open(copyWithScheme);
            } catch (IOException e) {
                logger.g("open: can not open source over https, falling back to http.");
                // The retry is built from the original DataSpec with "http:" prepended. If it also
                // fails, that exception propagates with no further retry.
                return super.open(DataSpecUtil.copyWithUri(dataSpec, Uri.parse("http:" + dataSpec.uri.toString())));
            }
        }
        return super.open(dataSpec);
    }
}
