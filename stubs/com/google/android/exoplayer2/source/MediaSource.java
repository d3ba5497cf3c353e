// Stand-in for ExoPlayer 2.x MediaSource: a source the player prepares; it reports its timeline and load errors to the player, makes its periods and keeps its event listeners.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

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

    /** Throws the error that stopped the source from reporting its timeline (e.g. a failed manifest load), if any. */
    void maybeThrowSourceInfoRefreshError() throws IOException;

    /** A period of the source's timeline, named by the uid of the period in it. */
    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    /** Names a period of a source by the uid of the period in the source's timeline. */
    class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
