// Stand-in for ExoPlayer 2.x BaseMediaSource: keeps the caller and listeners of a media source and hands the timeline the source makes to the caller.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource implements MediaSource {
    private final List<MediaSourceEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<DrmSessionEventListener> drmEventListeners = new CopyOnWriteArrayList<>();
    private MediaSourceCaller caller;
    private Timeline timeline;

    protected abstract void prepareSourceInternal(TransferListener mediaTransferListener);

    protected abstract void releaseSourceInternal();

    @Override
    public abstract MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    /** A source that loads nothing to make its timeline has no error to throw. */
    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
    }

    public Timeline getInitialTimeline() {
        return null;
    }

    public boolean isSingleWindow() {
        return true;
    }

    /** Hands the timeline to the caller that prepared the source. */
    protected void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        if (caller != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId) {
        // Stub dispatchers carry no listeners, so events never reach those added through
        // addEventListener; ExoPlayer's dispatcher hands them to each one.
        return new MediaSourceEventListener.EventDispatcher(mediaPeriodId, 0);
    }

    protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
        return new MediaSourceEventListener.EventDispatcher(mediaPeriodId, mediaTimeOffsetMs);
    }

    protected final DrmSessionEventListener.EventDispatcher createDrmEventDispatcher(MediaPeriodId mediaPeriodId) {
        DrmSessionEventListener.EventDispatcher dispatcher = new DrmSessionEventListener.EventDispatcher();
        for (DrmSessionEventListener listener : drmEventListeners) {
            dispatcher.addEventListener(listener);
        }
        return dispatcher;
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        // The handler is ignored here, unlike ExoPlayer, which calls the listener on it.
        eventListeners.add(eventListener);
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    public final void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
        drmEventListeners.add(eventListener);
    }

    public final void removeDrmEventListener(DrmSessionEventListener eventListener) {
        drmEventListeners.remove(eventListener);
    }

    @Override
    public final void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener) {
        // Only one caller is kept here; ExoPlayer's source keeps every caller, prepares for the
        // first and releases when the last one leaves.
        this.caller = caller;
        if (timeline != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        } else {
            prepareSourceInternal(mediaTransferListener);
        }
    }

    @Override
    public final void releaseSource(MediaSourceCaller caller) {
        if (this.caller == caller) {
            this.caller = null;
            timeline = null;
            releaseSourceInternal();
        }
    }
}
