/*
 * Contract for a store of thumbnail tracks: tracks are added in batches, dropped all at once, and
 * queried by time and target resolution.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.PlaybackState;

import java.util.List;

public interface ThumbnailTimelineStore {

    void addTracks(List<? extends ThumbnailCue> tracks);

    void clear();

    Thumbnail getThumbnailForResolution(double thumbnailTime, PlaybackState resolution);
}
