package com.bitmovin.player.offline;

import com.google.android.exoplayer2.offline.StreamKey;

/**
 * A stream key that also names the type of its track (video, audio, text).
 */
public class OfflineStreamKey extends StreamKey {
    private final int trackType;

    public OfflineStreamKey(int periodIndex, int groupIndex, int trackIndex, int trackType) {
        super(periodIndex, groupIndex, trackIndex);
        this.trackType = trackType;
    }

    public int getTrackType() {
        return trackType;
    }
}
