/*
 * Reads the current audio and subtitle tracks of a Cast RemoteMediaClient from its MediaStatus,
 * converting them through CastTrackUtils. Both helpers throw through the Intrinsics check when the
 * client is null.
 */
package com.bitmovin.player.cast.session;

import com.bitmovin.player.cast.CastTrackUtils;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.subtitle.SubtitleController;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CastTracksKt
{
    public static final List<AudioTrack> getAvailableAudioTracks(RemoteMediaClient $this$availableAudioTracks) {
        Intrinsics.checkParameterIsNotNull($this$availableAudioTracks, "$this$availableAudioTracks");
        final MediaStatus mediaStatus = $this$availableAudioTracks.getMediaStatus();
        return CastTrackUtils.getAudioTracks(mediaStatus);
    }

    public static final List<SubtitleTrack> getAvailableSubtitleTracks(RemoteMediaClient $this$availableSubtitleTracks) {
        Intrinsics.checkParameterIsNotNull($this$availableSubtitleTracks, "$this$availableSubtitleTracks");
        MediaStatus mediaStatus = $this$availableSubtitleTracks.getMediaStatus();
        // The converted subtitles are copied into a mutable list so SUBTITLE_OFF can be appended,
        // then copied again for return; the off entry is therefore always the last element.
        final List<SubtitleTrack> subtitleTracks = CollectionsKt.toMutableList(CastTrackUtils.getSubtitleTracks(mediaStatus));
        final SubtitleTrack subtitle_OFF = SubtitleController.offSubtitleTrack;
        Intrinsics.checkExpressionValueIsNotNull(subtitle_OFF, "CaptionService.SUBTITLE_OFF");
        subtitleTracks.add(subtitle_OFF);

        return CollectionsKt.toList(subtitleTracks);
    }
}
