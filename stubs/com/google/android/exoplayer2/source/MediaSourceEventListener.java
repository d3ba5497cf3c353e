// Stand-in for ExoPlayer 2.x MediaSourceEventListener: receives load events of a media source, through an EventDispatcher.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {

    /** Hands events to the listeners of one period of a source. */
    class EventDispatcher {
        public final MediaSource.MediaPeriodId mediaPeriodId;
        public final long mediaTimeOffsetMs;

        public EventDispatcher(MediaSource.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            this.mediaPeriodId = mediaPeriodId;
            this.mediaTimeOffsetMs = mediaTimeOffsetMs;
        }
    }
}
