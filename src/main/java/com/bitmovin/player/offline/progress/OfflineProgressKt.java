/*
 * Supplies the weight each download carries in combined progress, plus small factories for the
 * Handler, HandlerThread and ProgressTracker objects. progressWeight checks the request's MIME
 * type first and then the track type of the first stream key. ProgressTracker.calculateProgress
 * adds up these weights to average percentages across downloads.
 */
package com.bitmovin.player.offline.progress;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.util.MediaTypes;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.Download;

import java.util.List;

public final class OfflineProgressKt {
    // Subtitles weigh 1; otherwise the weight depends on the track type of the first stream key
    public static final int progressWeight(Download $this$progressWeight) {
        if (kotlin.jvm.internal.Intrinsics.areEqual($this$progressWeight.request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            return 1;
        }
        List<StreamKey> list = $this$progressWeight.request.streamKeys;
        // An empty key list, or a first key that is not an OfflineStreamKey, leaves streamKey2
        // null and falls through to the default weight of 5.
        Object first = kotlin.collections.CollectionsKt.firstOrNull(list);
        boolean z = first instanceof com.bitmovin.player.offline.OfflineStreamKey;
        com.bitmovin.player.offline.OfflineStreamKey streamKey2 = (com.bitmovin.player.offline.OfflineStreamKey) (!z ? null : first);
        if (streamKey2 != null) {
            Integer weight = null;
            int trackType = streamKey2.getTrackType();
            // Track types 1, 2 and 3 map to weights 4, 10 and 1. Any other type leaves weight null
            // and also falls through to 5.
            if (trackType == 1) {
                weight = 4;
            } else if (trackType == 2) {
                weight = 10;
            } else if (trackType == 3) {
                weight = 1;
            }
            if (weight != null) {
                return weight.intValue();
            }
        }
        return 5;
    }

    public static final Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    public static final HandlerThread createHandlerThread(String name) {
        return new HandlerThread(name);
    }

    public static final ProgressTracker createProgressTracker(com.bitmovin.player.download.DownloadManager downloadManager, long intervalMillis) {
        return new ProgressTracker(downloadManager, intervalMillis);
    }
}
