/*
 * Keeps the thumbnail tracks in one list and answers lookups in two steps: it first picks the
 * track whose resolution is closest to the request, then searches that track for the given time.
 * clear swaps in an empty list, and addTracks replaces the field with the result of
 * CollectionsKt.plus over the current and the added tracks.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.PlaybackState;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DefaultThumbnailTimelineStore implements ThumbnailTimelineStore {

    private List<? extends ThumbnailCue> tracks = (List) EmptyList.INSTANCE;

    @Override
    public Thumbnail getThumbnailForResolution(double seekTarget, PlaybackState resolution) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        // seekTarget is the time searched within the chosen track; findThumbnail returns null when
        // the chosen cue is null or no thumbnail covers that time.
        return ThumbnailLookupKt.findThumbnail(ThumbnailLookupKt.findClosestTrack(this.tracks, resolution), seekTarget);
    }

    @Override
    public void clear() {
        this.tracks = (List) EmptyList.INSTANCE;
    }

    @Override
    public void addTracks(List<? extends ThumbnailCue> tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        this.tracks = CollectionsKt.plus(this.tracks, tracks);
    }
}
