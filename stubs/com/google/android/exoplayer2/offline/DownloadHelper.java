// Stand-in for ExoPlayer 2.x DownloadHelper: its track groups per period are those the caller's loader gives (none known when it gives none); maps them to a video, an audio and a text renderer, keeps the track selections callers make and builds download requests from them.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DownloadHelper {

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    private final Uri uri;
    private final String mimeType;
    private final Callable<List<TrackGroupArray>> periodLoader;
    private final List<StreamKey> selections = new ArrayList<>();
    private List<TrackGroupArray> periods = Collections.singletonList(TrackGroupArray.EMPTY);

    /**
     * @param periodLoader gives the track groups of each period when the helper is prepared; null
     *     when the source's tracks are not known, which leaves one period without track groups.
     */
    public DownloadHelper(Uri uri, String mimeType, Callable<List<TrackGroupArray>> periodLoader) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.periodLoader = periodLoader;
    }

    /** The track groups per period are those of the source's own periods, once it is prepared. */
    public DownloadHelper(MediaItem mediaItem, MediaSource mediaSource) {
        this(mediaItem.playbackProperties.uri, mediaItem.playbackProperties.mimeType, () -> loadPeriods(mediaSource));
    }

    /**
     * Prepares the source and each period of its timeline on a thread of their own, and gives their
     * track groups; a load error of the source or a period is thrown.
     */
    private static List<TrackGroupArray> loadPeriods(MediaSource mediaSource) throws Exception {
        HandlerThread thread = new HandlerThread("DownloadHelper");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        CompletableFuture<List<TrackGroupArray>> result = new CompletableFuture<>();
        List<MediaPeriod> periods = new ArrayList<>();
        MediaSource.MediaSourceCaller caller = (source, timeline) -> {
            TrackGroupArray[] groups = new TrackGroupArray[timeline.getPeriodCount()];
            for (int i = 0; i < groups.length; i++) {
                int index = i;
                MediaPeriod period = source.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(i)), new Allocator() { }, 0);
                periods.add(period);
                period.prepare(prepared -> {
                    groups[index] = prepared.getTrackGroups();
                    if (!Arrays.asList(groups).contains(null)) {
                        result.complete(Arrays.asList(groups));
                    }
                }, 0);
            }
        };
        handler.post(() -> mediaSource.prepareSource(caller, null));
        try {
            while (true) {
                try {
                    return result.get(50, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    handler.post(() -> {
                        try {
                            mediaSource.maybeThrowSourceInfoRefreshError();
                            for (MediaPeriod period : periods) {
                                period.maybeThrowPrepareError();
                            }
                        } catch (IOException error) {
                            result.completeExceptionally(error);
                        }
                    });
                }
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            handler.post(() -> {
                for (MediaPeriod period : periods) {
                    period.release();
                }
                mediaSource.releaseSource(caller);
                thread.quit();
            });
        }
    }

    /** Runs the loader on the calling thread and calls back on its looper. */
    public void prepare(Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        try {
            if (periodLoader != null) {
                periods = periodLoader.call();
            }
            handler.post(() -> callback.onPrepared(this));
        } catch (Exception e) {
            IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            handler.post(() -> callback.onPrepareError(this, error));
        }
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public TrackGroupArray getTrackGroups(int periodIndex) {
        return periods.get(periodIndex);
    }

    /** Renderer 0 takes the video groups, 1 the audio groups and 2 the text groups of the period. */
    public MappingTrackSelector.MappedTrackInfo getMappedTrackInfo(int periodIndex) {
        int[] rendererTypes = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
        TrackGroupArray groups = getTrackGroups(periodIndex);
        TrackGroupArray[] rendererGroups = new TrackGroupArray[rendererTypes.length];
        for (int renderer = 0; renderer < rendererTypes.length; renderer++) {
            List<TrackGroup> matching = new ArrayList<>();
            for (int i = 0; i < groups.length; i++) {
                TrackGroup group = groups.get(i);
                if (group.length > 0 && MimeTypes.getTrackType(group.getFormat(0).sampleMimeType) == rendererTypes[renderer]) {
                    matching.add(group);
                }
            }
            rendererGroups[renderer] = new TrackGroupArray(matching.toArray(new TrackGroup[0]));
        }
        return new MappingTrackSelector.MappedTrackInfo(rendererGroups);
    }

    public void clearTrackSelections(int periodIndex) {
        for (Iterator<StreamKey> it = selections.iterator(); it.hasNext(); ) {
            if (it.next().periodIndex == periodIndex) {
                it.remove();
            }
        }
    }

    public void addTrackSelectionForSingleRenderer(int periodIndex, int rendererIndex,
            DefaultTrackSelector.Parameters parameters, List<DefaultTrackSelector.SelectionOverride> overrides) {
        TrackGroupArray rendererGroups = getMappedTrackInfo(periodIndex).getTrackGroups(rendererIndex);
        TrackGroupArray periodGroups = getTrackGroups(periodIndex);
        for (DefaultTrackSelector.SelectionOverride override : overrides) {
            int groupIndex = periodGroups.indexOf(rendererGroups.get(override.groupIndex));
            for (int track : override.tracks) {
                selections.add(new StreamKey(periodIndex, groupIndex, track));
            }
        }
    }

    public DownloadRequest getDownloadRequest(byte[] data) {
        return new DownloadRequest(uri.toString(), uri, mimeType, selections, null, null, data);
    }

    public void release() {
    }
}
