// Stand-in for ExoPlayer 2.x MediaSource: a source the player prepares; it reports its timeline to the player and keeps its event listeners.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface MediaSource {

    interface MediaSourceCaller {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    void removeEventListener(MediaSourceEventListener eventListener);

    /**
     * Starts the source; it reports its timeline to the caller once known.
     */
    void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener);

    void releaseSource(MediaSourceCaller caller);

    /** Names a period of a source by the uid of the period in the source's timeline. */
    class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
