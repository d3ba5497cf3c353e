/*
 * Mirrors the remote Cast media client into a PlayerState and publishes it on the internal event
 * emitter. attach must run first: it sets the started flag, listens for public cast start and stop
 * events, and registers a progress listener and a status callback on the current remote media
 * client on the main thread. detach undoes each of these steps. Progress ticks refresh the current
 * time, and status updates refresh the available and active tracks; both end by emitting a
 * PlayerStateEvent. A cast stop clears the state, while a cast start moves the listeners onto the
 * new session's client.
 */
package com.bitmovin.player.cast.session

import android.os.Handler
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.cast.CastTrackUtils
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.events.EventBus
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.util.TimeUtils
import com.bitmovin.player.util.drm.CueConverter
import com.bitmovin.player.cast.session.CastTracksKt.getAvailableAudioTracks
import com.bitmovin.player.cast.session.CastTracksKt.getAvailableSubtitleTracks
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

@Suppress("TooManyFunctions")
internal class CastSessionController(
    val castContext: CastContext,
    val eventEmitter: EventEmitter,
    private val publicEventEmitter: EventEmitter,
    private val mainHandler: Handler,
) : EventBus by eventEmitter {

    /**
     * Each update swaps in a new copy built by createUpdate, and outside code can only read it.
     */
    var playerState: PlayerState = PlayerState()
        private set
    private val playerStateLock = Any()

    /**
     * Every callback checks this flag, so events that arrive after detach, but before the posted
     * unregistration runs on the main thread, are dropped.
     */
    private var isStarted: Boolean = false

    fun reset() {
        synchronized(playerStateLock) {
            playerState = PlayerState()
        }
    }

    fun attach() {
        isStarted = true

        publicEventEmitter.on(CastStartedEvent::class, ::onCastStarted)
        publicEventEmitter.on(CastStoppedEvent::class, ::onCastStopped)

        CueConverter.runOnMainThread(mainHandler) {
            castContext.remoteMediaClient()?.let { remoteMediaClient ->
                remoteMediaClient.addProgressListener(progressListener, PROGRESS_REFRESH_INTERVAL_MS)
                remoteMediaClient.registerCallback(statusCallback)
            }
        }
    }

    fun detach() {
        isStarted = false

        publicEventEmitter.off(::onCastStarted)
        publicEventEmitter.off(::onCastStopped)

        CueConverter.runOnMainThread(mainHandler) {
            castContext.remoteMediaClient()?.let { remoteMediaClient ->
                remoteMediaClient.removeProgressListener(progressListener)
                remoteMediaClient.unregisterCallback(statusCallback)
            }
        }
    }

    /**
     * The listener receives the position in milliseconds, which is converted to seconds and used
     * as currentTime. Subtitle and audio stay null here, so the previous tracks are kept.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progress, _ ->
        castContext.takeIf { isStarted }
            ?.remoteMediaClient()
            ?.let {
                updateState(it, currentTime = TimeUtils.millisToSeconds(progress))
                eventEmitter.emit(PlayerStateEvent(playerState))
            }
    }

    private val statusCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            if (!isStarted) return

            // The track lists are read once, emitted, and then reused to find the active subtitle
            // and audio track in the same media status.
            castContext.remoteMediaClient()?.let { remoteMediaClient ->
                val availableAudioTracks = getAvailableAudioTracks(remoteMediaClient)
                eventEmitter.emit(GetAvailableAudioEvent(availableAudioTracks.toTypedArray()))

                val availableSubtitleTracks = getAvailableSubtitleTracks(remoteMediaClient)
                eventEmitter.emit(GetAvailableSubtitlesEvent(availableSubtitleTracks.toTypedArray()))

                updateState(
                    remoteMediaClient,
                    subtitle = CastTrackUtils.findActiveSubtitleTrack(remoteMediaClient.mediaStatus, availableSubtitleTracks),
                    audio = CastTrackUtils.findActiveAudioTrack(remoteMediaClient.mediaStatus, availableAudioTracks),
                )
                eventEmitter.emit(PlayerStateEvent(playerState))
            }
        }
    }

    /**
     * Null defaults make createUpdate take the time from the status and keep the previous subtitle
     * and audio tracks.
     */
    fun updateState(remoteMediaClient: RemoteMediaClient, currentTime: Double? = null, subtitle: SubtitleTrack? = null, audio: AudioTrack? = null) {
        synchronized(playerStateLock) {
            playerState = playerState.createUpdate(remoteMediaClient.mediaStatus, subtitle, audio, currentTime)
        }
    }

    /**
     * Removing before adding keeps the listener and callback from being registered twice on a
     * client that already has them, while still attaching them to the client of a new session.
     */
    private fun onCastStarted(event: CastStartedEvent) {
        if (!isStarted) return

        castContext.sessionManager
            .currentCastSession
            ?.remoteMediaClient?.let { remoteMediaClient ->
                remoteMediaClient.removeProgressListener(progressListener)
                remoteMediaClient.unregisterCallback(statusCallback)
                remoteMediaClient.addProgressListener(progressListener, PROGRESS_REFRESH_INTERVAL_MS)
                remoteMediaClient.registerCallback(statusCallback)
            }
    }

    private fun onCastStopped(event: CastStoppedEvent) {
        if (!isStarted) return
        // A stopped cast falls back to a fresh default state, so live and track values from the
        // ended session are no longer reported.
        reset()
    }
    private companion object {
        /**
         * Update interval passed to the remote media client for progress callbacks.
         */
        const val PROGRESS_REFRESH_INTERVAL_MS = 500L
    }
}
