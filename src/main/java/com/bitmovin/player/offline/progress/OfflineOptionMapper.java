/*
 * Static helpers that map between download state codes and OfflineOptionEntryState, build
 * content-scoped string keys, and create option sets. Keys join a StreamKey's three indices with
 * colons and prefix the content id with no separator. stateFromCode and resolveState receive the
 * raw state codes that BaseDownloadHandler reads from downloads and stored track states.
 */
package com.bitmovin.player.offline.progress;

import android.os.Handler;
import android.os.HandlerThread;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.google.android.exoplayer2.offline.StreamKey;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.UUID;

public final class OfflineOptionMapper {
    public static final Handler createHandler(HandlerThread handlerThread) {
        // The thread must already be started, since the Handler is built on its Looper.
        return new Handler(handlerThread.getLooper());
    }

    public static final OfflineContentOptions createOptions(OfflineOptionEntryState videoState, ThumbnailOfflineOptionEntry thumbOption) {
        // The single video entry gets a random UUID id, -1 for its numeric fields, null for its
        // text fields, StreamKey(0, 0, 0) and the given state; audio and text lists are empty.
        List videoOptions = CollectionsKt.listOf(OfflineOptionEntriesKt.createVideoOptionEntry(
                UUID.randomUUID().toString(),
                -1,
                null,
                null, null, -1,
                -1, -1,
                new StreamKey(0,
                        0,
                        0),
                videoState));

        List audioOptions = CollectionsKt.emptyList();
        List textOptions = CollectionsKt.emptyList();

        return OfflineOptionEntriesKt.createOfflineContentOptions(
                videoOptions,
                audioOptions, textOptions,
                thumbOption);
    }

    public static final OfflineOptionEntryAction getVideoAction(OfflineContentOptions offlineContentOptions) {
        // Reads the first video option and casts it, so an empty list or a non-video entry throws.
        Object option = offlineContentOptions.getVideoOptions().get(0);
        return ((VideoOfflineOptionEntry) option).getAction();
    }

    public static final OfflineOptionEntryState stateFromCode(int code) {
        // Codes 0 and 7 share SUSPENDED, and any code outside 0 to 7, including 6, falls back to
        // NOT_DOWNLOADED.
        switch (code) {
            case 0:
            case 7:
                return OfflineOptionEntryState.SUSPENDED;
            case 1:
                return OfflineOptionEntryState.NOT_DOWNLOADED;
            case 2:
                return OfflineOptionEntryState.DOWNLOADING;
            case 3:
                return OfflineOptionEntryState.DOWNLOADED;
            case 4:
                return OfflineOptionEntryState.FAILED;
            case 5:
                return OfflineOptionEntryState.DELETING;
            default:
                return OfflineOptionEntryState.NOT_DOWNLOADED;
        }
    }

    public static final OfflineOptionEntryState resolveState(OfflineOptionEntryState state, int newStateCode) {
        OfflineOptionEntryState failed = OfflineOptionEntryState.FAILED;
        // FAILED is kept only when the new code is 0, which would otherwise map to SUSPENDED; for
        // example, FAILED with code 2 gives DOWNLOADING and DOWNLOADED with code 0 gives
        // SUSPENDED.
        return state != failed || newStateCode != 0 ? stateFromCode(newStateCode) : failed;
    }

    public static final String keyToString(StreamKey streamKey) {
        return formatStreamKey(streamKey);
    }

    public static final String keyToStringWithContent(StreamKey streamKey, OfflineContent offlineContent) {
        return prefixWithContentId(formatStreamKey(streamKey), offlineContent);
    }

    public static final String buildKey(String key, OfflineContent offlineContent) {
        return prefixWithContentId(key, offlineContent);
    }

    private static final String formatStreamKey(StreamKey streamKey) {
        // StreamKey(0, 1, 2) formats as "0:1:2".
        return String.valueOf(streamKey.periodIndex) + ":" + streamKey.groupIndex + ":" + streamKey.trackIndex;
    }

    private static final String prefixWithContentId(String key, OfflineContent offlineContent) {
        return OfflineContentHelper.getContentId(offlineContent) + key;
    }
}
