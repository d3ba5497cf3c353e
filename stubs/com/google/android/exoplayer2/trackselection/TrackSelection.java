// Stand-in for ExoPlayer 2.x TrackSelection: a selection of tracks of one group, made by a factory the selector is given.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

/**
 * Declares only part of ExoPlayer's TrackSelection, which also has methods such as enable,
 * disable, indexOf and blacklist.
 */
public interface TrackSelection {

    /** A group and the indices of its tracks to select from. */
    final class Definition {
        public final TrackGroup group;
        public final int[] tracks;
        public final int reason;
        public final Object data;

        public Definition(TrackGroup group, int... tracks) {
            this(group, tracks, 0, null);
        }

        public Definition(TrackGroup group, int[] tracks, int reason, Object data) {
            this.group = group;
            this.tracks = tracks;
            this.reason = reason;
            this.data = data;
        }
    }

    interface Factory {
        TrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter);
    }

    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    int getSelectedIndex();

    Format getSelectedFormat();

    int getSelectionReason();

    void onDiscontinuity();

    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                             List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators);

    boolean shouldCancelChunkLoad(long playbackPositionUs, Chunk loadingChunk, List<? extends MediaChunk> queue);
}
