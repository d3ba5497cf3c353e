/*
 * Audio track choice for offline download, adding channel count and sample rate to the shared
 * OfflineOptionEntry fields: id, bitrate, MIME type, codecs, language, stream key and state.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class AudioOfflineOptionEntry extends OfflineOptionEntry {

    private final int channelCount;
    private final int sampleRate;

    public AudioOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int channelCount, int sampleRate, StreamKey streamKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    @Override // com.bitmovin.player.offline.options.OfflineOptionEntry
    public AudioOfflineOptionEntry clone() {
        // The copy shares the same StreamKey reference and keeps the current state. The
        // constructor never sets an action, so a clone starts with none.
        return new AudioOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getChannelCount(), getSampleRate(), getStreamKey(), getState());
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }
}
