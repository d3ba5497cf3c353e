/*
 * Maps each subtitle track to a cast text track of subtitle subtype, copying its URL, MIME type,
 * label and language. The result keeps the input's order and length.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns subtitle tracks into the cast receiver's text tracks, numbered from 1 in list order.
 */
public final class SubtitleTrackConverter {
    /** The text track subtype of subtitles. */
    private static final int SUBTYPE_SUBTITLES = 1;

    private SubtitleTrackConverter() {
    }

    /**
     * A null list throws NullPointerException, and an empty list gives an empty result.
     */
    public static List<MediaTrack> toMediaTracks(List<SubtitleTrack> subtitleTracks) {
        List<MediaTrack> mediaTracks = new ArrayList<>();
        for (int i = 0; i < subtitleTracks.size(); i++) {
            SubtitleTrack track = subtitleTracks.get(i);
            // The id is the index plus one, so the third track gets 3. Every call restarts at 1,
            // so ids are unique only within one returned list.
            mediaTracks.add(new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT)
                    .setSubtype(SUBTYPE_SUBTITLES)
                    .setContentId(track.getUrl())
                    .setContentType(track.getMimeType())
                    .setName(track.getLabel())
                    .setLanguage(track.getLanguage())
                    .build());
        }
        return mediaTracks;
    }
}
