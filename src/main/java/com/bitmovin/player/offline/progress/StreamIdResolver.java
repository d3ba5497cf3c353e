/*
 * Builds a download id from a request's first stream key, scoped to one OfflineContent. A request
 * with no stream keys, such as the thumbnail request, is treated as StreamKey(0, 0, 0).
 */
package com.bitmovin.player.offline.progress;

import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class StreamIdResolver implements com.bitmovin.player.download.DownloadIdProvider {

    public final OfflineContent content;

    public StreamIdResolver(OfflineContent content) {
        this.content = content;
    }

    @Override
    public final String getId(DownloadRequest it) {
        List<StreamKey> streamKeys = it.streamKeys;
        StreamKey streamKey = CollectionsKt.firstOrNull(streamKeys);
        if (streamKey == null) {
            streamKey = new StreamKey(0, 0, 0);
        }

        // The result is the content id followed by "period:group:track", for example the content
        // id followed by "0:0:0" when there are no keys.
        return OfflineOptionMapper.keyToStringWithContent(streamKey, this.content);
    }
}
