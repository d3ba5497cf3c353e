// Stand-in for ExoPlayer 2.x MediaPeriod: a period of a media source; it is prepared, exposes its track groups and hands out a sample stream per track selection.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.io.IOException;

public interface MediaPeriod extends SequenceableLoader {

    interface Callback {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    /** Prepares the period; the callback is told once its track groups are known. */
    default void prepare(Callback callback, long positionUs) {
        callback.onPrepared(this);
    }

    /** Throws the error that keeps the period from being prepared, if any. */
    default void maybeThrowPrepareError() throws IOException {
    }

    /** The track groups of the period; a period whose media is not read here has none. */
    default TrackGroupArray getTrackGroups() {
        return TrackGroupArray.EMPTY;
    }

    /**
     * A stream for each selection of one of this period's groups, indexed like the selections;
     * null where a selection is null or of another period.
     */
    default SampleStream[] selectTracks(TrackSelection[] selections, long positionUs) {
        return new SampleStream[selections.length];
    }

    default void release() {
    }
}
