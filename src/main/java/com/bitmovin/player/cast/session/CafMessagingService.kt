/*
 * Turns named messages into commands for the connected Cast receiver: seeking within a live
 * stream, switching audio or subtitle tracks and changing the playback rate. Every command is
 * posted through the main handler and acts only when the current Cast session exists and is
 * connected; otherwise it does nothing. The live flag is read from the session controller's player
 * state, and the controller also serves as the event bus. Stopping clears that state before the
 * base lifecycle stops.
 */
package com.bitmovin.player.cast.session

import android.os.Handler
import com.bitmovin.player.cast.CastTrackUtils
import com.bitmovin.player.events.EventBus
import com.bitmovin.player.lifecycle.BaseLifecycle
import com.bitmovin.player.lifecycle.TimeOffsetKt
import com.bitmovin.player.util.TimeUtils
import com.bitmovin.player.util.drm.CueConverter
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext

internal class CafMessagingService(
    val castContext: CastContext,
    private val mainHandler: Handler,
    private val cafStateConverter: CastSessionController,
) : BaseLifecycle(), CastMessagingService, EventBus by cafStateConverter {

    override fun onCastConnected() {
        // No-op
    }

    override fun stop() {
        cafStateConverter.reset()
        super.stop()
    }

    private fun setAudio(trackId: String?) {
        updateActiveTracks(trackId, CastTrackUtils::getAudioMediaTracks)
    }

    /**
     * The speed is widened to a double because that is the type the remote media client's playback
     * rate takes.
     */
    private fun setPlaybackSpeed(speed: Float) {
        CueConverter.runOnMainThread(mainHandler) {
            castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient
                ?.setPlaybackRate(speed.toDouble())
        }
    }

    private fun setSubtitle(trackId: String?) {
        updateActiveTracks(trackId, CastTrackUtils::getSubtitleMediaTracks)
    }

    /**
     * Messages are handled only while the lifecycle is running, and unknown names are ignored.
     * Each command reads and casts only the first argument, so an empty argument list or a value
     * of another type throws instead of being skipped.
     */
    override fun sendMessage(name: String?, vararg arguments: Any?) {
        if (!isRunning) return

        when (name) {
            "timeShift" -> timeShift(arguments.first() as Double)
            "setSubtitle" -> setSubtitle(arguments.first() as String?)
            "setAudio" -> setAudio(arguments.first() as String?)
            "setPlaybackSpeed" -> setPlaybackSpeed(arguments.first() as Float)
        }
    }

    /**
     * Only live streams can be shifted; for on-demand content the call returns without seeking.
     */
    private fun timeShift(position: Double) {
        if (!cafStateConverter.playerState.isLive) {
            return
        }

        // Positive values go through offsetFromNow, while zero and negative values are kept as an
        // offset in seconds from the live edge.
        val positionInSeconds = if (position > 0) TimeOffsetKt.offsetFromNow(position) else position

        CueConverter.runOnMainThread(mainHandler) {
            castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient
                ?.let { remoteMediaClient ->
                    val approximatelyLiveSeekableRangeEnd = remoteMediaClient.approximateLiveSeekableRangeEnd
                    // The offset is added to the approximate end of the live seekable range. For
                    // example, an end of 600000 ms and a position of -30 give a target of 570000
                    // ms.
                    val targetTimeMillis = approximatelyLiveSeekableRangeEnd + TimeUtils.secondsToMillis(positionInSeconds)

                    val options = MediaSeekOptions.Builder().apply {
                        setPosition(targetTimeMillis)
                        // An offset of exactly zero asks the receiver to seek to the live edge
                        // itself rather than to the computed time.
                        setIsSeekToInfinite(positionInSeconds == 0.0)
                    }.build()
                    remoteMediaClient.seek(options)
                }
        }
    }

    private fun updateActiveTracks(
        trackId: String?,
        getTracks: (MediaStatus?) -> List<MediaTrack>,
    ) {
        CueConverter.runOnMainThread(mainHandler) {
            castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient
                ?.let { remoteMediaClient ->
                    val availableTrackIds = getTracks(remoteMediaClient.mediaStatus).map { it.id }

                    // Keep the active tracks of the other type, replace those of this type
                    val currentActiveTracks = remoteMediaClient.mediaStatus?.activeTrackIds ?: LongArray(0)
                    // The tracks of this type are the ones the getter returns, so filtering them
                    // out leaves only tracks of other types. For example, active ids [1, 5] with
                    // audio ids [1, 2] leave [5].
                    val activeTracksWithoutType = currentActiveTracks.filter { it !in availableTrackIds }

                    val newActiveTracks = activeTracksWithoutType.toMutableList()
                    // A null or non-numeric id adds nothing, which turns off every track of this
                    // type. With id "2", the example above sends [5, 2].
                    trackId?.toLongOrNull()
                        ?.let { newActiveTracks.add(it) }
                    remoteMediaClient.setActiveMediaTracks(newActiveTracks.toLongArray())
                }
        }
    }
}
