// Stand-in for ExoPlayer 2.x SequenceableLoader: a loader that reports how far its media is buffered.
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {
    /** The buffered position in microseconds, or C.TIME_END_OF_SOURCE. */
    long getBufferedPositionUs();

    /** The earliest buffered position in microseconds, or C.TIME_UNSET. */
    long getBufferStartPositionUs();

    void reevaluateBuffer(long positionUs);

    /** Told when a loader wants to continue loading. */
    interface Callback<T extends SequenceableLoader> {
        void onContinueLoadingRequested(T source);
    }
}
