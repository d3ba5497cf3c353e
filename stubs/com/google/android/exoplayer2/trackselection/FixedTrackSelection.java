// Stand-in for ExoPlayer 2.x FixedTrackSelection: a selection of one track.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import java.util.List;

public final class FixedTrackSelection extends BaseTrackSelection {
    private final int reason;

    public FixedTrackSelection(TrackGroup group, int track, int reason) {
        super(group, track);
        this.reason = reason;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                                    List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }
}
