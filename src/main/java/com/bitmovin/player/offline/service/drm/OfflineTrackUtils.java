package com.bitmovin.player.offline.service.drm;

import android.util.Pair;

import com.bitmovin.player.offline.OfflineContent;

import i.d.a.b.b2.e;
import i.d.a.b.l0;
import com.google.android.exoplayer2.offline.StreamKey;
import i.d.a.b.w1.x;
import i.d.a.b.y1.c1.k.i_2;
import i.d.a.b.y1.x0;
import i.d.a.b.y1.y0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineTrackUtils {
    private static final k.d.b logger = k.d.c.e(DrmDownloadTask.class);

    // Returns the first format of the group that carries DRM init data.
    private static l0 findFirstDrmFormat(x0 trackGroup) {
        // A format counts as protected when its t field is non-null; null is returned when no
        // format in the group has one.
        for (int index = 0; index < trackGroup.f; index++) {
            if (trackGroup.g[index].t != null) {
                return trackGroup.g[index];
            }
        }
        return null;
    }

    // Looks through the track groups of every period and returns the first DRM-protected format found.
    private static l0 collectSelectedFormats(x downloadHelper) {
        int periodCount;
        if (downloadHelper.b == null) {
            periodCount = 0;
        } else {
            // The length of j is read only after the null check on b, so a helper with no b
            // reports zero periods and the loop below never runs.
            e.f(downloadHelper.g);
            periodCount = downloadHelper.j.length;
        }
        List<l0> formats = new ArrayList<>();
        // Periods are scanned in order and only the first DRM format found is kept; later periods
        // never replace an earlier match.
        for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
            e.f(downloadHelper.g);
            y0 trackGroups = downloadHelper.j[periodIndex];
            l0 format = collectGroupFormats(trackGroups);
            if (format != null) {
                formats.add(format);
            }
        }
        // Null means no period held any format with DRM init data.
        return formats.isEmpty() ? null : formats.get(0);
    }

    private static l0 collectGroupFormats(y0 trackGroupArray) {
        List<l0> formats = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < trackGroupArray.f; groupIndex++) {
            x0 trackGroup = trackGroupArray.g[groupIndex];
            l0 format = findFirstDrmFormat(trackGroup);
            if (format != null) {
                formats.add(format);
            }
        }
        // Groups are visited in index order, so the earliest group with a protected format decides
        // the result for this period.
        return formats.isEmpty() ? null : formats.get(0);
    }

    public static DrmDownloadTask createOfflineRequest(OfflineContent offlineContent, String userAgent, List<? extends StreamKey> streamKeys) {
        // Requests built here always pass false and 4 with a null last argument; only the content,
        // user agent and stream keys vary.
        return new DrmDownloadTask(offlineContent, userAgent, false, streamKeys, 4, null);
    }

    public static l0 getSelectedFormat(x downloadHelper) {
        return collectSelectedFormats(downloadHelper);
    }

    public static l0 getStreamDrmFormat(i.d.a.b.y1.e1.e.a manifest) {
        return findStreamDrmFormat(manifest);
    }

    public static i_2 getRepresentation(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey) {
        return findRepresentation(manifest, streamKey);
    }

    public static Object getFirst(Pair pair) {
        return first(pair);
    }

    public static k.d.b getLogger() {
        return logger;
    }

    public static int getAdaptationSetType(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey) {
        return findAdaptationSetType(manifest, streamKey);
    }

    // Flattens the formats of all stream elements and returns the first one that carries DRM init data.
    private static l0 findStreamDrmFormat(i.d.a.b.y1.e1.e.a manifest) {
        i.d.a.b.y1.e1.e.a.b[] streamElements = manifest.f;
        List<l0> formats = new ArrayList<>();
        // Formats of all stream elements are joined in element order, so a protected format in an
        // earlier element wins over later ones.
        for (i.d.a.b.y1.e1.e.a.b streamElement : streamElements) {
            formats.addAll(Arrays.asList(streamElement.j));
        }
        for (l0 format : formats) {
            if (format.t != null) {
                return format;
            }
        }
        return null;
    }

    public static Object getSecond(Pair pair) {
        return second(pair);
    }

    private static i_2 findRepresentation(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey) {
        // Period, group and track indices from the stream key are used directly; an index outside
        // the manifest throws rather than returning null.
        Object representation = manifest.c(streamKey.periodIndex).c.get(streamKey.groupIndex).c.get(streamKey.trackIndex);
        return (i_2) representation;
    }

    private static <F, S> F first(Pair<F, S> pair) {
        // A null pair yields null instead of throwing.
        return pair != null ? pair.first : null;
    }

    private static int findAdaptationSetType(i.d.a.b.y1.c1.k.b manifest, StreamKey streamKey) {
        // Reads the b field of the adaptation set that the stream key's period and group indices
        // select.
        return manifest.c(streamKey.periodIndex).c.get(streamKey.groupIndex).b;
    }

    /**
     * A null pair yields null instead of throwing, matching first.
     */
    private static <F, S> S second(Pair<F, S> pair) {
        return pair != null ? pair.second : null;
    }
}
