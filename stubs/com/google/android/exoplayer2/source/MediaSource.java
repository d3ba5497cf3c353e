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
}
