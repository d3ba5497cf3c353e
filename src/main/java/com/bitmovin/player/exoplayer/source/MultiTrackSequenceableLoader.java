/*
 * A composite loader that also reports buffer positions for a single track type, using groups of
 * loaders it builds once at construction. Per-type start positions are the maximum start among
 * that type's loaders, and buffered positions are the minimum. Asking for a type with no loaders
 * falls back to the combined position of the base class. Buffer re-evaluation can be switched off,
 * in which case reevaluateBuffer does nothing.
 */
package com.bitmovin.player.exoplayer.source;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.ArrayList;
import java.util.List;

public final class MultiTrackSequenceableLoader extends CompositeSequenceableLoader {
    // Loaders grouped by their primary track type (1 = audio, 2 = video)
    private final SparseArray<List<SequenceableLoader>> tracksByType = new SparseArray<>();
    /**
     * When false, reevaluateBuffer calls are ignored. TrackAwareLoaderFactory sets it right after
     * construction.
     */
    private boolean reevaluateEnabled = true;

    public MultiTrackSequenceableLoader(SequenceableLoader[] loaders) {
        super(loaders);
        // Grouping happens once here from the base class's loader array, so later queries read the
        // same groups.
        groupLoadersByType();
    }

    /**
     * Loaders of an unrecognized type fall into the -1 group. The order of loaders within a group
     * follows the loader array.
     */
    private final void groupLoadersByType() {
        SequenceableLoader[] loaders = this.loaders;
        for (SequenceableLoader it : loaders) {
            int type = LoaderPositions.getTrackType(it);
            List<SequenceableLoader> loadersOfType = this.tracksByType.get(type);
            // A type seen for the first time gets a fresh list. Putting the list back is harmless
            // when it already exists.
            if (loadersOfType == null) {
                loadersOfType = new ArrayList();
            }
            loadersOfType.add(it);
            this.tracksByType.put(type, loadersOfType);
        }
    }

    public final long getAudioBufferStartPositionUs() {
        return getTrackBufferStartPositionUs(1);
    }

    /**
     * Example: video loaders starting at 1_000_000 and 3_000_000 give 3_000_000. If every loader
     * of the type reports the unset time, the unset time is returned instead of Long.MIN_VALUE.
     */
    public final long getTrackBufferStartPositionUs(int trackType) {
        List<SequenceableLoader> list = this.tracksByType.get(trackType);
        if (list != null) {
            return LoaderPositions.getMaxBufferStartPositionUs(list, Long.MIN_VALUE);
        }
        // No loader of this type: fall back to the combined position
        return getBufferStartPositionUs();
    }

    public final void setReevaluateEnabled(boolean enabled) {
        this.reevaluateEnabled = enabled;
    }

    public final long getAudioBufferedPositionUs() {
        return getTrackBufferedPositionUs(1);
    }

    public final long getVideoBufferStartPositionUs() {
        return getTrackBufferStartPositionUs(2);
    }

    public final long getVideoBufferedPositionUs() {
        return getTrackBufferedPositionUs(2);
    }

    /**
     * Example: audio loaders buffered to 9_000_000 and 7_000_000 give 7_000_000. If every loader
     * reports Long.MIN_VALUE, Long.MIN_VALUE is returned.
     */
    public final long getTrackBufferedPositionUs(int trackType) {
        List<SequenceableLoader> list = this.tracksByType.get(trackType);
        if (list != null) {
            return LoaderPositions.getMinBufferedPositionUs(list, Long.MAX_VALUE);
        }
        // No loader of this type: fall back to the combined position
        return getBufferedPositionUs();
    }

    /**
     * With re-evaluation off, buffered data is never discarded or reconsidered through this call.
     */
    @Override
    public void reevaluateBuffer(long positionUs) {
        if (reevaluateEnabled) {
            super.reevaluateBuffer(positionUs);
        }
    }
}
