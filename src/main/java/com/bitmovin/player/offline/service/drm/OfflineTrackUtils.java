/*
 * Static helpers for DRM offline downloads: they find the first format with DRM init data in a
 * DownloadHelper's periods or in a Smooth Streaming manifest, look up a DASH representation or
 * adaptation-set type by StreamKey, and read the halves of an android Pair. Each public method
 * forwards to one private helper and returns its result unchanged. The format searches return
 * null, not an exception, when no format is protected.
 */
package com.bitmovin.player.offline.service.drm;

import android.util.Pair;

import com.bitmovin.player.offline.OfflineContent;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineTrackUtils {
    private static final k.d.b logger = k.d.c.e(DrmDownloadTask.class);

    // Returns the first format of the group that carries DRM init data.
    private static Format findFirstDrmFormat(TrackGroup trackGroup) {
        // A format counts as protected when its drmInitData is non-null; null is returned when no
        // format in the group has one.
        for (int index = 0; index < trackGroup.length; index++) {
            if (trackGroup.getFormat(index).drmInitData != null) {
                return trackGroup.getFormat(index);
            }
        }
        return null;
    }

    // Looks through the track groups of every period and returns the first DRM-protected format found.
    private static Format collectSelectedFormats(DownloadHelper downloadHelper) {
        // Later periods are still scanned after a hit, but only the earliest period's result is
        // returned; for example, with nothing in period 0 and a protected format in group 2 of
        // period 1, that format is returned, and a helper with zero periods yields null.
        int periodCount = downloadHelper.getPeriodCount();
        List<Format> formats = new ArrayList<>();
        for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
            TrackGroupArray trackGroups = downloadHelper.getTrackGroups(periodIndex);
            Format format = collectGroupFormats(trackGroups);
            if (format != null) {
                formats.add(format);
            }
        }
        return formats.isEmpty() ? null : formats.get(0);
    }

    /**
     * Returns the protected format of the lowest-indexed group that has one, as found by
     * findFirstDrmFormat, or null when no group has one or the array is empty.
     */
    private static Format collectGroupFormats(TrackGroupArray trackGroupArray) {
        List<Format> formats = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
            TrackGroup trackGroup = trackGroupArray.get(groupIndex);
            Format format = findFirstDrmFormat(trackGroup);
            if (format != null) {
                formats.add(format);
            }
        }
        return formats.isEmpty() ? null : formats.get(0);
    }

    public static DrmDownloadTask createOfflineRequest(OfflineContent offlineContent, String userAgent, List<? extends StreamKey> streamKeys) {
        // Passes the content, user agent and stream keys to DrmDownloadTask, with fixed values for
        // the other three arguments.
        return new DrmDownloadTask(offlineContent, userAgent, false, streamKeys, 4, null);
    }

    /**
     * No track selection is consulted here; the result is the first format with DRM init data
     * across all periods, or null.
     */
    public static Format getSelectedFormat(DownloadHelper downloadHelper) {
        return collectSelectedFormats(downloadHelper);
    }

    public static Format getStreamDrmFormat(SsManifest manifest) {
        return findStreamDrmFormat(manifest);
    }

    public static Representation getRepresentation(DashManifest manifest, StreamKey streamKey) {
        return findRepresentation(manifest, streamKey);
    }

    public static Object getFirst(Pair pair) {
        return first(pair);
    }

    public static k.d.b getLogger() {
        return logger;
    }

    /**
     * Only the key's period and group indices are used; its track index plays no part.
     */
    public static int getAdaptationSetType(DashManifest manifest, StreamKey streamKey) {
        return findAdaptationSetType(manifest, streamKey);
    }

    // Flattens the formats of all stream elements and returns the first one that carries DRM init data.
    private static Format findStreamDrmFormat(SsManifest manifest) {
        SsManifest.StreamElement[] streamElements = manifest.streamElements;
        List<Format> formats = new ArrayList<>();
        for (SsManifest.StreamElement streamElement : streamElements) {
            formats.addAll(Arrays.asList(streamElement.formats));
        }
        // Search order is element order, then format order inside each element; an empty
        // streamElements array leaves the list empty and gives null.
        for (Format format : formats) {
            if (format.drmInitData != null) {
                return format;
            }
        }
        return null;
    }

    public static Object getSecond(Pair pair) {
        return second(pair);
    }

    private static Representation findRepresentation(DashManifest manifest, StreamKey streamKey) {
        // Walks period, then adaptation set by groupIndex, then representation by trackIndex; a
        // group or track index past the end of its list makes List.get throw
        // IndexOutOfBoundsException.
        Object representation = manifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).representations.get(streamKey.trackIndex);
        return (Representation) representation;
    }

    /**
     * A null pair gives null instead of a NullPointerException; otherwise the stored value is
     * returned, which may itself be null.
     */
    private static <F, S> F first(Pair<F, S> pair) {
        return pair != null ? pair.first : null;
    }

    private static int findAdaptationSetType(DashManifest manifest, StreamKey streamKey) {
        // Reads the type of the adaptation set that the stream key's period and group indices
        // select.
        return manifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).type;
    }

    /**
     * Mirrors first for the second member, including the null-pair case.
     */
    private static <F, S> S second(Pair<F, S> pair) {
        return pair != null ? pair.second : null;
    }
}
