// Stand-in for Google Cast's RemoteMediaClient: keeps what it is asked to load and the requests it gets, and reports the status it is given.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private MediaStatus mediaStatus;
    private MediaInfo loadedMediaInfo;
    private MediaLoadOptions loadedOptions;
    private PendingResult<MediaChannelResult> pendingLoad;

    public interface MediaChannelResult extends Result {
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus != null ? mediaStatus.getMediaInfo() : null;
    }

    /** The end of the live seekable range of the current status, 0 without one. */
    public long getApproximateLiveSeekableRangeEnd() {
        MediaLiveSeekableRange range = mediaStatus != null ? mediaStatus.getLiveSeekableRange() : null;
        return range != null ? range.getEndTime() : 0L;
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        loadedMediaInfo = mediaInfo;
        loadedOptions = options;
        requests.add("load");
        pendingLoad = new PendingResult<>();
        return pendingLoad;
    }

    public void play() {
        requests.add("play");
    }

    public void pause() {
        requests.add("pause");
    }

    public void stop() {
        requests.add("stop");
    }

    public void seek(MediaSeekOptions options) {
        requests.add(options.isSeekToInfinite() ? "seek live" : "seek " + options.getPosition());
    }

    public void setPlaybackRate(double playbackRate) {
        requests.add("playbackRate " + playbackRate);
    }

    public void setActiveMediaTracks(long[] trackIds) {
        requests.add("activeTracks " + Arrays.toString(trackIds));
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        return progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** The media last asked to load, null before. */
    public MediaInfo getLoadedMediaInfo() {
        return loadedMediaInfo;
    }

    /** The options of the last load, null before. */
    public MediaLoadOptions getLoadedOptions() {
        return loadedOptions;
    }

    /** The pending result of the last load, for the device to answer. */
    public PendingResult<MediaChannelResult> getPendingLoad() {
        return pendingLoad;
    }

    /** The requests received, in order ("load", "play", "pause", "seek 12000", ...). */
    public List<String> getRequests() {
        return requests;
    }

    /** A status from the device: kept, then reported to the callbacks and progress listeners. */
    public void setMediaStatus(MediaStatus mediaStatus) {
        this.mediaStatus = mediaStatus;
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
        MediaInfo info = mediaStatus != null ? mediaStatus.getMediaInfo() : null;
        long duration = info != null ? info.getStreamDuration() : 0L;
        long position = mediaStatus != null ? mediaStatus.getStreamPosition() : 0L;
        for (ProgressListener listener : progressListeners) {
            listener.onProgressUpdated(position, duration);
        }
    }
}
