/*
 * Converts a Cast MediaTrack into the player's AudioTrack or SubtitleTrack. Both converters pass
 * on the content id, a display label, the numeric track id as a string and the language, and they
 * choose the label in the same way.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.android.gms.cast.MediaTrack;

public final class CastTrackConvertersKt {

    public static final AudioTrack toAudioTrack(MediaTrack mediaTrack) {
        String str = mediaTrack.getContentId();
        String name = mediaTrack.getName();

        // The label falls back from the name to the language and then to the id; e.g. with no
        // name, no language and id 3, the label is "3".
        if (name == null) {
            name = mediaTrack.getLanguage();
        }

        return new AudioTrack(str, name == null ? String.valueOf(mediaTrack.getId()) : name, String.valueOf(mediaTrack.getId()), false, mediaTrack.getLanguage());
    }

    public static final SubtitleTrack toSubtitleTrack(MediaTrack mediaTrack) {
        String str = mediaTrack.getContentId();
        String contentType = mediaTrack.getContentType();
        String name = mediaTrack.getName();
        if (name == null) {
            name = mediaTrack.getLanguage();
        }

        return new SubtitleTrack(str, contentType, name == null ? String.valueOf(mediaTrack.getId()) : name, String.valueOf(mediaTrack.getId()), false, mediaTrack.getLanguage(), false);
    }
}
