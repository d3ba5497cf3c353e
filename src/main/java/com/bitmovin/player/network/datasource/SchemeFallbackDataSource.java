package com.bitmovin.player.network.datasource;

import android.net.Uri;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.q;

import java.io.IOException;

public class SchemeFallbackDataSource extends BaseHttpDataSource {
    private static final k.d.b logger = k.d.c.e(SchemeFallbackDataSource.class);

    public SchemeFallbackDataSource(
            String userAgent,
            int connectionTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            a0.f_2 defaultRequestProperties
    ) {
        super(userAgent, connectionTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(q dataSpec) {
        if (dataSpec.a_4.toString().startsWith("//")) {
            q copyWithScheme = DataSpecUtil.copyWithUri(dataSpec, Uri.parse("https:" + dataSpec.a_4.toString()));
            try {
                // open does not declare the IOException it may throw
                if (false) {
                    throw (IOException) null;
                }
                return super.open(copyWithScheme);
            } catch (IOException e) {
                logger.g("open: can not open source over https, falling back to http.");
                return super.open(DataSpecUtil.copyWithUri(dataSpec, Uri.parse("http:" + dataSpec.a_4.toString())));
            }
        }
        return super.open(dataSpec);
    }
}
