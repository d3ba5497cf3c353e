package com.bitmovin.player.offline.options;

import i.d.a.b.w1.j0;

/**
 * Thumbnail entry has no bitrate, type, codec or language; bitrate is fixed at -1 and the rest are
 * null.
 */
public class ThumbnailOfflineOptionEntry extends OfflineOptionEntry {

    public ThumbnailOfflineOptionEntry(String id, j0 streamKey, OfflineOptionEntryState state) {
        super(id, -1, null, null, null, streamKey, state);
    }

    @Override
    public ThumbnailOfflineOptionEntry clone() {
        return new ThumbnailOfflineOptionEntry(getId(), getStreamKey(), getState());
    }
}
