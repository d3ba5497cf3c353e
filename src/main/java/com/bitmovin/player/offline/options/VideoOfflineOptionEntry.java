/*
 * Video track choice for offline download, adding width, height and frame rate to the shared
 * OfflineOptionEntry fields. clone rebuilds the entry from its getters.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class VideoOfflineOptionEntry extends OfflineOptionEntry {

    private final float frameRate;
    private final int height;
    private final int width;

    public VideoOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int width, int height, float frameRate, StreamKey streamKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public VideoOfflineOptionEntry clone() {
        // The copy shares the StreamKey reference and keeps the state. The action is not carried
        // over, so it starts as null.
        return new VideoOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getWidth(), getHeight(), getFrameRate(), getStreamKey(), getState());
    }

    public float getFrameRate() {
        return this.frameRate;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
