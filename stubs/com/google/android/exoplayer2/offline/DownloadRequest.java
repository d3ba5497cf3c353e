// Stand-in for ExoPlayer 2.x DownloadRequest: what a download manager is asked to fetch (id, uri, type, stream keys, data).
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer's DownloadRequest, this stub has no equals or hashCode.
 */
public final class DownloadRequest {
    public final String id;
    public final Uri uri;
    public final String mimeType;
    public final List<StreamKey> streamKeys;
    public final byte[] keySetId;
    public final String customCacheKey;
    public final byte[] data;

    public DownloadRequest(String id, Uri uri, String mimeType, List<StreamKey> streamKeys, byte[] keySetId,
            String customCacheKey, byte[] data) {
        this.id = id;
        this.uri = uri;
        this.mimeType = mimeType;
        List<StreamKey> keys = new ArrayList<>(streamKeys);
        Collections.sort(keys);
        this.streamKeys = Collections.unmodifiableList(keys);
        this.keySetId = keySetId;
        this.customCacheKey = customCacheKey;
        // Keeps the passed arrays, even null data; ExoPlayer keeps copies and turns null data into
        // an empty array.
        this.data = data;
    }
}
