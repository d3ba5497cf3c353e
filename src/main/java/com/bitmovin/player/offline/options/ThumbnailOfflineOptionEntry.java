/*
 * Thumbnail choice for offline download, described only by id, stream key and state.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class ThumbnailOfflineOptionEntry extends OfflineOptionEntry {

    public ThumbnailOfflineOptionEntry(String id, StreamKey streamKey, OfflineOptionEntryState state) {
        // Bitrate is fixed at -1 and MIME type, codecs and language are null, so readers of those
        // getters must handle these values.
        super(id, -1, null, null, null, streamKey, state);
    }

    @Override
    public ThumbnailOfflineOptionEntry clone() {
        return new ThumbnailOfflineOptionEntry(getId(), getStreamKey(), getState());
    }
}
