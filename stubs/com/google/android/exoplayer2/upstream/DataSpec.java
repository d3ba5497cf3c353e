// Stand-in for ExoPlayer 2.x DataSpec: the location of the data a data source or sink is opened for.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class DataSpec {
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;
    public static final int HTTP_METHOD_HEAD = 3;
    public static final int FLAG_ALLOW_GZIP = 1;

    public final Uri uri;
    public final long uriPositionOffset;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;
    public final Object customData;

    public DataSpec(Uri uri) {
        this(uri, 0, HTTP_METHOD_GET, null, Collections.emptyMap(), 0, -1, null, 0, null);
    }

    public DataSpec(Uri uri, int httpMethod, byte[] httpBody, long absoluteStreamPosition, long position, long length,
                    String key, int flags) {
        this(uri, absoluteStreamPosition - position, httpMethod, httpBody, Collections.emptyMap(), position, length,
                key, flags, null);
    }

    public DataSpec(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders,
                    long position, long length, String key, int flags, Object customData) {
        // This stub checks no ranges, so a negative position or a zero length is accepted where
        // ExoPlayer throws, and it wraps the header map without copying it.
        this.uri = uri;
        this.uriPositionOffset = uriPositionOffset;
        this.httpMethod = httpMethod;
        this.httpBody = httpBody;
        this.httpRequestHeaders = Collections.unmodifiableMap(httpRequestHeaders);
        this.absoluteStreamPosition = uriPositionOffset + position;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
        this.customData = customData;
    }

    public boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }
}
