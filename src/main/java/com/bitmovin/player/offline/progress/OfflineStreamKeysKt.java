/*
 * Helpers that turn track choices into stream keys for offline download requests. getStreamKey
 * changes the passed download helper so only one track of one renderer in one period is selected.
 * It then builds a request from the helper's current selections and returns that period's key.
 * getEntriesByAction maps the option entries carrying a given action to their keys, and a shared
 * logger reports tracks for which no key is found.
 */
package com.bitmovin.player.offline.progress;

import android.net.Uri;

import com.bitmovin.player.offline.options.OfflineOptionEntriesKt;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineStreamKeysKt {
    /**
     * Obtained for OfflineDownloadHandler.class, not for this class, so its messages carry that
     * class's name.
     */
    private static final k.d.b logger;

    static {
        k.d.b factoryLogger = k.d.c.e(OfflineDownloadHandler.class);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(factoryLogger, "LoggerFactory.getLogger(T::class.java)");
        logger = factoryLogger;
    }

    // Restricts the helper's selection to the single given track and returns the stream key of that period.
    private static final StreamKey buildStreamKey(DownloadHelper downloadHelper, int periodIndex, TrackGroup trackGroup, int trackIndex) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mappedTrackInfo, "getMappedTrackInfo(period)");
        int rendererCount = mappedTrackInfo.getRendererCount();
        // Renderers are searched in order; the first one whose groups contain trackGroup (lookup
        // result not -1) is used, and the method returns from inside this loop, so later renderers
        // are never considered.
        for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {
            int groupIndex = mappedTrackInfo.getTrackGroups(rendererIndex).indexOf(trackGroup);
            if (groupIndex != -1) {
                // Every selection of this period is cleared first so the single-track override
                // replaces earlier choices instead of adding to them; the helper stays changed
                // after return.
                downloadHelper.clearTrackSelections(periodIndex);
                // Exactly one track is overridden, e.g. trackIndex 2 found in group 0 gives group
                // 0 with tracks {2}; every other renderer is disabled.
                int[] selectedTracks = {trackIndex};
                List<DefaultTrackSelector.SelectionOverride> overrides = kotlin.collections.CollectionsKt.listOf(new DefaultTrackSelector.SelectionOverride(groupIndex, selectedTracks));
                downloadHelper.addTrackSelectionForSingleRenderer(periodIndex, rendererIndex, DefaultTrackSelector.Parameters.DEFAULT, overrides);
                DownloadRequest request = downloadHelper.getDownloadRequest(null);
                Iterable requestStreamKeys = request.streamKeys;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requestStreamKeys, "getDownloadRequest(null).streamKeys");
                StreamKey result = null;
                // Keys of every period are gathered, but only the first whose periodIndex equals
                // the requested one is returned; if none match the result stays null and nothing
                // is logged.
                for (Object streamKey : requestStreamKeys) {
                    if (((StreamKey) streamKey).periodIndex == periodIndex) {
                        result = (StreamKey) streamKey;
                        break;
                    }
                }
                return result;
            }
        }
        // Reached only when no renderer contains trackGroup; logs the format at trackIndex and
        // returns null.
        logger.f(new StringBuilder("Unable to retrieve valid stream key for ").append(trackGroup.getFormat(trackIndex)).append('.').toString());
        return null;
    }

    public static final int getTrackType(Format format) {
        String mimeType = format.sampleMimeType;
        // A mime type decides through MimeTypes.getTrackType; without one the result is -1 when width or height is -1, else 2,
        // e.g. mimeType null, width 1280, height 720 gives 2.
        return mimeType != null ? MimeTypes.getTrackType(mimeType) : (format.width == -1 || format.height == -1) ? -1 : 2;
    }

    /**
     * The result may be null, and the helper's selection is changed as a side effect.
     */
    public static final StreamKey getStreamKey(DownloadHelper downloadHelper, int periodIndex, TrackGroup trackGroup, int trackIndex) {
        return buildStreamKey(downloadHelper, periodIndex, trackGroup, trackIndex);
    }

    public static final List<StreamKey> getEntriesByAction(List<? extends OfflineOptionEntry> list, OfflineOptionEntryAction offlineOptionEntryAction) {
        return filterEntriesByAction(list, offlineOptionEntryAction);
    }

    public static final k.d.b getLogger() {
        return logger;
    }

    private static final List<StreamKey> filterEntriesByAction(List<? extends OfflineOptionEntry> list, OfflineOptionEntryAction offlineOptionEntryAction) {
        ArrayList<OfflineOptionEntry> matchingEntries = new ArrayList<>();
        Iterator<? extends OfflineOptionEntry> it = list.iterator();
        while (it.hasNext()) {
            OfflineOptionEntry entry = it.next();
            // Matching compares by identity and skips entries with no action, so a null
            // offlineOptionEntryAction matches nothing.
            if (entry.getAction() != null && entry.getAction() == offlineOptionEntryAction) {
                matchingEntries.add(entry);
            }
        }
        ArrayList streamKeys = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(matchingEntries, 10));
        for (OfflineOptionEntry entry : matchingEntries) {
            // One key per matching entry, in the order of the input list.
            streamKeys.add(OfflineOptionEntriesKt.getStreamKey(entry));
        }
        return kotlin.collections.CollectionsKt.toMutableList(streamKeys);
    }
}
