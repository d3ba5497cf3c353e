/*
 * Copies a DataSpec with only its URI replaced, keeping method, body, stream positions, length,
 * key and flags, as the scheme fallback retries need.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecUtil {
    public static DataSpec copyWithUri(DataSpec dataSpec, Uri uri) {
        return new DataSpec(
                uri,
                dataSpec.httpMethod,
                dataSpec.httpBody,
                dataSpec.absoluteStreamPosition,
                dataSpec.position,
                dataSpec.length,
                dataSpec.key,
                dataSpec.flags);
    }
}
