package com.bitmovin.player.util.drm;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTrackHelper {
    /**
     * Finds a subtitle track by id
     *
     * @param id the id to look for
     * @return the found subtitle track
     */
    public static SubtitleTrack findSubtitleTrackById(SourceItem sourceItem, String id) {
        if (sourceItem == null) {
            return null;
        }

        // Returns the first track whose id matches; returns null when there is no match or
        // sourceItem is null.
        for (SubtitleTrack subtitleTrack : sourceItem.getSubtitleTracks()) {
            if (CueConverter.objectsEqual(subtitleTrack.getId(), id)) {
                return subtitleTrack;
            }
        }

        return null;
    }

    /**
     * The list of configured embedded subtitles
     *
     * @return list of subtitles within the container
     */
    public static List<SubtitleTrack> getEmbeddedSubtitleTracks(SourceItem sourceItem) {
        List<SubtitleTrack> subtitleTracks = new ArrayList<>();

        if (sourceItem == null) {
            return subtitleTracks;
        }

        for (Track track : sourceItem.getSubtitleTracks()) {
            // Tracks with a null or empty URL count as embedded. Unlike the lookup by id, a null
            // sourceItem gives an empty list.
            if (track.getUrl() == null || track.getUrl().isEmpty()) {
                subtitleTracks.add((SubtitleTrack)track);
            }
        }
        return subtitleTracks;
    }
}
