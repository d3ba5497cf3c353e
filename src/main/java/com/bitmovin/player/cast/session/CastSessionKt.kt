/*
 * Builds the next player state from a Cast media status and looks up the remote media client of
 * the current Cast session. That client is null when no session exists.
 */
package com.bitmovin.player.cast.session

import com.bitmovin.player.cast.CastTrackUtils
import com.bitmovin.player.cast.MediaInfoUtils
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * A null status gives hasMediaSession false. An explicit currentTime wins over the time read from
 * the status, and a null subtitle or audio keeps the previous state's track. Every other field is
 * recomputed from the status on each call.
 */
internal fun PlayerState.createUpdate(
    status: MediaStatus?,
    subtitle: SubtitleTrack?,
    audio: AudioTrack?,
    currentTime: Double?,
): PlayerState {
    val hasMediaSession = status != null
    val isPlaying = CastTrackUtils.isActive(status)
    val isBuffering = CastTrackUtils.isBuffering(status)
    val hasEnded = CastTrackUtils.isIdle(status)

    val isLive = MediaInfoUtils.isLiveStream(status?.mediaInfo)

    return this.copy(
        isReady = hasMediaSession,
        isPlaying = isPlaying,
        hasEnded = hasEnded,
        isStalled = isBuffering,
        isLive = isLive,
        volume = CastTrackUtils.getVolumePercent(status),
        currentTime = currentTime ?: CastTrackUtils.getCurrentTimeSeconds(status),
        duration = if (isLive) {
            // Live streams have no fixed end, so the duration is infinite, and the DVR window and live
            // offset are read from the status.
            Double.POSITIVE_INFINITY
        } else {
            // For on-demand content, the duration is the stream duration, and the DVR window and live
            // offset are both zero.
            MediaInfoUtils.getStreamDurationSeconds(status?.mediaInfo)
        },
        maxTimeShift = if (isLive) {
            -CastTrackUtils.liveWindowDurationSeconds(status)
        } else {
            0.0
        },
        timeShift = if (isLive) {
            -CastTrackUtils.liveHeadDelaySeconds(status)
        } else {
            0.0
        },
        subtitle = subtitle ?: this.subtitle,
        audio = audio ?: this.audio,
    )
}

internal fun CastContext.remoteMediaClient(): RemoteMediaClient? {
    return sessionManager.currentCastSession?.remoteMediaClient
}
