/*
 * Answers thumbnail lookups in two steps: findClosestTrack picks a track for a target resolution,
 * and findThumbnail binary-searches that track's time-sorted thumbnails for one that covers a
 * given time. The public methods only forward to private implementations. A miss in the time
 * search returns null, not the nearest neighbour.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.PlaybackState;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailLookupKt {
    // Prefers the previous thumbnail while it still covers the given time.
    private static final Thumbnail pickNearest(int index, List<Thumbnail> thumbnails, double thumbnailTime) {
        // Only one step back is taken: with overlapping [0,10] and [5,15] and time 10 matched at
        // index 1, the first ends at 10, which is at least 10, so it is returned instead; index 0
        // has no predecessor and is kept.
        if (index > 0 && thumbnails.get(index - 1).getEnd() >= thumbnailTime) {
            index--;
        }
        return thumbnails.get(index);
    }

    private static final int resolutionDistance(PlaybackState playbackState, PlaybackState playbackState2) {
        // Sums the width and height gaps: 640x360 against 320x180 gives 320 + 180 = 500.
        return Math.abs(playbackState.getWidth() - playbackState2.getWidth()) + Math.abs(playbackState.getHeight() - playbackState2.getHeight());
    }

    private static final Thumbnail searchThumbnail(ThumbnailCue thumbnailCue, double thumbnailTime) {
        Thumbnail thumbnail = null;
        // A null cue, or one whose list is null, yields null before any search.
        if ((thumbnailCue != null ? thumbnailCue.getThumbnails() : null) == null) {
            return null;
        }
        List list = thumbnailCue.getThumbnails();
        // Zero when the time lies inside the thumbnail, positive when the thumbnail starts later.
        final class TimeComparison extends Lambda implements Function1 {
            public TimeComparison() {
                super(1);
            }

            public final int compare(Thumbnail it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // -1 means the thumbnail ends before the time, so the search moves right; 1 means
                // it starts after, so it moves left. Both bounds are inclusive, so a time equal to
                // a start or an end counts as inside.
                return it.getStart() <= thumbnailTime && it.getEnd() >= thumbnailTime ? 0 : it.getStart() > thumbnailTime ? 1 : -1;
            }

            @Override
            public Object invoke(Object o) {
                return compare((Thumbnail) o);
            }
        }
        Function1 comparison = new TimeComparison();
        int low = 0;
        // The search covers the whole list, indices 0 up to size.
        int high = list.size();
        Intrinsics.checkNotNullParameter(list, "$this$binarySearch");
        Intrinsics.checkNotNullParameter(comparison, "comparison");
        int listSize = list.size();
        if (high < 0) {
            throw new IllegalArgumentException("fromIndex (0) is greater than toIndex (" + high + ").");
        }
        if (high > listSize) {
            throw new IndexOutOfBoundsException("toIndex (" + high + ") is greater than size (" + listSize + ").");
        }
        high--;
        while (true) {
            int mid;
            if (low <= high) {
                // + binds tighter than >>>, so this is (low + high) >>> 1, and the unsigned shift
                // keeps the midpoint right even if the sum overflows.
                mid = low + high >>> 1;
                int result = ((Number) comparison.invoke(list.get(mid))).intValue();
                if (result < 0) {
                    low = mid + 1;
                    continue;
                }
                if (result > 0) {
                    high = mid - 1;
                    continue;
                }
            } else {
                // No match: mid becomes minus the insertion point minus one, always negative, so
                // the null held in thumbnail is returned; an empty list lands here at once because
                // high starts at -1.
                low++;
                mid = -low;
            }
            return mid >= 0 ? pickNearest(mid, thumbnailCue.getThumbnails(), thumbnailTime) : thumbnail;
        }
    }

    public static final Thumbnail findThumbnail(ThumbnailCue thumbnailCue, double thumbnailTime) {
        return searchThumbnail(thumbnailCue, thumbnailTime);
    }

    public static final ThumbnailCue findClosestTrack(List tracks, PlaybackState resolution) {
        return findClosestTrackInternal(tracks, resolution);
    }

    // Picks the adaptive track with the closest resolution, else the first track.
    private static final ThumbnailCue findClosestTrackInternal(List<? extends ThumbnailCue> tracks, PlaybackState resolution) {
        // Only resolution-tagged entries enter the distance comparison; plain lists are skipped
        // here.
        ArrayList adaptiveTracks = new ArrayList<>();
        for (Object track : tracks) {
            if (track instanceof ThumbnailCue.ThumbnailPlaylistEntry) {
                adaptiveTracks.add(track);
            }
        }
        Iterator iterator = adaptiveTracks.iterator();
        Object closest;
        if (!iterator.hasNext()) {
            closest = null;
        } else {
            closest = iterator.next();
            if (iterator.hasNext()) {
                int closestDistance = resolutionDistance(((ThumbnailCue.ThumbnailPlaylistEntry) closest).getResolution(), resolution);
                do {
                    Object candidate = iterator.next();
                    int distance = resolutionDistance(((ThumbnailCue.ThumbnailPlaylistEntry) candidate).getResolution(), resolution);
                    // The strict comparison keeps the earlier entry on a tie, so list order breaks
                    // ties.
                    if (closestDistance > distance) {
                        closest = candidate;
                        closestDistance = distance;
                    }
                } while (iterator.hasNext());
            }
        }
        ThumbnailCue closestTrack = (ThumbnailCue.ThumbnailPlaylistEntry) closest;
        // With no resolution-tagged entry, the result falls back to the first of all tracks.
        return closestTrack == null ? CollectionsKt.firstOrNull(tracks) : closestTrack;
    }
}
