/*
 * Static helpers that MultiTrackSequenceableLoader uses to sort a loader by its primary track type
 * and to fold the buffer positions of one type's loaders into a single value. Start positions
 * combine as a maximum and buffered positions as a minimum. Each skips loaders that report no
 * value, and each returns a fixed marker when no loader contributed.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.List;

public final class LoaderPositions {
    public static final int getTrackType(SequenceableLoader sequenceableLoader) {
        return resolveTrackType(sequenceableLoader);
    }

    public static final long getMaxBufferStartPositionUs(List list, long initialValue) {
        return computeMaxBufferStartPositionUs(list, initialValue);
    }

    /**
     * Only DASH chunk sample streams and HLS sample stream wrappers expose a primary track type.
     * Any other loader gets -1, so it is grouped apart from the audio and video loaders.
     */
    private static final int resolveTrackType(SequenceableLoader sequenceableLoader) {
        if (sequenceableLoader instanceof ChunkSampleStream) {
            return ((ChunkSampleStream) sequenceableLoader).getPrimaryTrackType();
        }
        if (sequenceableLoader instanceof HlsSampleStreamWrapper) {
            return ((HlsSampleStreamWrapper) sequenceableLoader).getPrimaryTrackType();
        }
        return -1;
    }

    public static final long getMinBufferedPositionUs(List list, long initialValue) {
        return computeMinBufferedPositionUs(list, initialValue);
    }

    // Returns the unset time (-9223372036854775807) if no loader moved the maximum
    private static final long computeMaxBufferStartPositionUs(List<? extends SequenceableLoader> list, long initialValue) {
        // The caller seeds this with Long.MIN_VALUE, so any real start beats it. Example: starts
        // of 2_000_000, unset and 4_000_000 give 4_000_000, the latest start among the loaders.
        long maxStart = initialValue;
        for (SequenceableLoader loader : list) {
            long start = loader.getBufferStartPositionUs();
            if (start != -9223372036854775807L) {
                maxStart = Math.max(maxStart, start);
            }
        }
        if (maxStart == initialValue) {
            return -9223372036854775807L;
        }
        return maxStart;
    }

    // Returns Long.MIN_VALUE if no loader moved the minimum
    private static final long computeMinBufferedPositionUs(List<? extends SequenceableLoader> list, long initialValue) {
        // The caller seeds this with Long.MAX_VALUE, so any real position beats it. Example:
        // buffered positions of 8_000_000 and 6_000_000 give 6_000_000, so the result never runs
        // ahead of any single loader of the type.
        long minBuffered = initialValue;
        for (SequenceableLoader loader : list) {
            long buffered = loader.getBufferedPositionUs();
            if (buffered != Long.MIN_VALUE) {
                minBuffered = Math.min(minBuffered, buffered);
            }
        }
        if (minBuffered == initialValue) {
            return Long.MIN_VALUE;
        }
        return minBuffered;
    }
}
