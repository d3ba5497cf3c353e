/*
 * Text track choice for offline download that adds no fields to the shared OfflineOptionEntry
 * ones.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class TextOfflineOptionEntry extends OfflineOptionEntry {

    public TextOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
    }

    @Override
    public TextOfflineOptionEntry clone() {
        // The copy shares the StreamKey reference and keeps the state, but starts with no action.
        return new TextOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getStreamKey(), getState());
    }

}
