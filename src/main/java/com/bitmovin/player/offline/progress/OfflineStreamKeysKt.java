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

import i.d.a.b.d2.p;
import i.d.a.b.l0;
import i.d.a.b.o0;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import i.d.a.b.w1.x;
import i.d.a.b.y1.x0;
import i.d.a.b.y1.y0;
import com.google.common.collect.ImmutableList;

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
    private static final StreamKey buildStreamKey(x downloadHelper, int periodIndex, x0 trackGroup, int trackIndex) {
        i.d.a.b.b2.e.f(downloadHelper.g);
        i.d.a.b.a2.h_2.a mappedTrackInfo = downloadHelper.k[periodIndex];
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mappedTrackInfo, "getMappedTrackInfo(period)");
        int rendererCount = mappedTrackInfo.a;
        // Renderers are searched in order; the first one whose groups contain trackGroup (lookup
        // result not -1) is used, and the method returns from inside this loop, so later renderers
        // are never considered.
        for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {
            i.d.a.b.b2.e.f(downloadHelper.g);
            int groupIndex = downloadHelper.k[periodIndex].c[rendererIndex].a(trackGroup);
            if (groupIndex != -1) {
                i.d.a.b.b2.e.f(downloadHelper.g);
                // Every selection slot of this period is cleared first so the single-track
                // override replaces earlier choices instead of adding to them; the helper stays
                // changed after return.
                for (int clearIndex = 0; clearIndex < downloadHelper.d.length; clearIndex++) {
                    downloadHelper.l[periodIndex][clearIndex].clear();
                }
                i.d.a.b.a2.f_2.d_2 defaultParameters = i.d.a.b.a2.f_2.d_2.L;
                // Exactly one track is overridden, e.g. trackIndex 2 found in group 0 gives group
                // 0 with tracks {2}.
                int[] selectedTracks = {trackIndex};
                List overrides = kotlin.collections.CollectionsKt.listOf(new i.d.a.b.a2.f_2.f_3(groupIndex, selectedTracks));
                i.d.a.b.b2.e.f(downloadHelper.g);
                i.d.a.b.a2.f_2.e overrideForRenderer = defaultParameters.a();
                // Passes true for every renderer except the chosen one, e.g. with 3 renderers and
                // rendererIndex 1 the flags are true, false, true.
                for (int otherRenderer = 0; otherRenderer < downloadHelper.k[periodIndex].a; otherRenderer++) {
                    overrideForRenderer.d(otherRenderer, otherRenderer != rendererIndex);
                }
                // overrides always holds one element here, so the else branch runs and applies it
                // once.
                if (overrides.isEmpty()) {
                    i.d.a.b.a2.f_2.d_2 parameters = overrideForRenderer.b();
                    i.d.a.b.b2.e.f(downloadHelper.g);
                    downloadHelper.c_3.setParameters(parameters);
                    downloadHelper.c(periodIndex);
                } else {
                    y0 rendererTrackGroup = downloadHelper.k[periodIndex].c[rendererIndex];
                    for (int overrideIndex = 0; overrideIndex < overrides.size(); overrideIndex++) {
                        overrideForRenderer.e(rendererIndex, rendererTrackGroup, (i.d.a.b.a2.f_2.f_3) overrides.get(overrideIndex));
                        i.d.a.b.a2.f_2.d_2 parameters = overrideForRenderer.b();
                        i.d.a.b.b2.e.f(downloadHelper.g);
                        downloadHelper.c_3.setParameters(parameters);
                        downloadHelper.c(periodIndex);
                    }
                }
                String uri = downloadHelper.a_4.a.toString();
                o0.e playbackProperties = downloadHelper.a_4;
                Uri mediaUri = playbackProperties.a;
                String mimeType = playbackProperties.b;
                o0.d_2 drmConfiguration = playbackProperties.c;
                // A key set id is read only when a DRM configuration is present; otherwise null
                // goes into the request.
                byte[] keySetId;
                if (drmConfiguration != null) {
                    keySetId = drmConfiguration.a();
                } else {
                    keySetId = null;
                }
                String customCacheKey = downloadHelper.a_4.e;
                DownloadRequest request;
                // When b is null the request takes the fixed list v.j instead of keys gathered
                // from the selections.
                if (downloadHelper.b == null) {
                    request = new DownloadRequest(uri, mediaUri, mimeType, ImmutableList.of(), keySetId, customCacheKey, null);
                } else {
                    i.d.a.b.b2.e.f(downloadHelper.g);
                    ArrayList<StreamKey> streamKeys = new ArrayList<>();
                    ArrayList<i.d.a.b.a2.j_2> trackSelections = new ArrayList<>();
                    int periodCount = downloadHelper.l.length;
                    for (int period = 0; period < periodCount; period++) {
                        // The list is reused across periods, so it is cleared each time; each
                        // period's keys then come only from that period's selections over all its
                        // renderers.
                        trackSelections.clear();
                        int rendererSelectionCount = downloadHelper.l[period].length;
                        for (int renderer = 0; renderer < rendererSelectionCount; renderer++) {
                            trackSelections.addAll(downloadHelper.l[period][renderer]);
                        }
                        streamKeys.addAll(downloadHelper.i_3.n[period].getStreamKeys(trackSelections));
                    }
                    request = new DownloadRequest(uri, mediaUri, mimeType, streamKeys, keySetId, customCacheKey, null);
                }
                Iterable requestStreamKeys = request.i_3;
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
        logger.f(new StringBuilder("Unable to retrieve valid stream key for ").append(trackGroup.g[trackIndex]).append('.').toString());
        return null;
    }

    public static final int getTrackType(l0 format) {
        String mimeType = format.q;
        // A mime type decides through p.h; without one the result is -1 when v or w is -1, else 2,
        // e.g. mimeType null, v 1280, w 720 gives 2.
        return mimeType != null ? p.h(mimeType) : (format.v == -1 || format.w == -1) ? -1 : 2;
    }

    /**
     * The result may be null, and the helper's selection is changed as a side effect.
     */
    public static final StreamKey getStreamKey(x downloadHelper, int periodIndex, x0 trackGroup, int trackIndex) {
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
