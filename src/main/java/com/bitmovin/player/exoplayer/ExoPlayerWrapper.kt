/*
 * Declares the player operations that implementations must provide: configuration setters,
 * listener and callback registration, state and position queries, playback commands, and release.
 * Only signatures are defined here, with no behaviour and no threading rules.
 */
package com.bitmovin.player.exoplayer

import android.view.Surface
import android.view.SurfaceHolder

import com.bitmovin.player.exoplayer.source.TrackAwareLoaderFactory

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.text.TextOutput

interface ExoPlayerWrapper {

    fun setPlaybackParameters(playbackParameters: PlaybackParameters)

    val playbackParameters: PlaybackParameters

    fun setSeekParameters(value: SeekParameters)

    /**
     * Every listener kind, and the render frame callbacks as well, has a matching remove method
     * that takes the same type, so callers must keep the instance they added in order to remove it
     * later.
     */
    fun addAnalyticsListener(listener: AnalyticsListener?)

    fun removeAnalyticsListener(listener: AnalyticsListener?)

    fun addPlayerListener(listener: Player.EventListener?)

    fun removePlayerListener(listener: Player.EventListener?)

    fun addTextOutput(listener: TextOutput?)

    fun removeTextOutput(listener: TextOutput?)

    fun addMetadataOutput(listener: MetadataOutput?)

    fun removeMetadataOutput(listener: MetadataOutput?)

    fun addMediaSourceEventListener(listener: MediaSourceEventListener?)

    fun removeMediaSourceEventListener(listener: MediaSourceEventListener?)

    fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit)

    fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit)

    fun setSurface(surface: Surface?)

    fun setSurfaceHolder(surfaceHolder: SurfaceHolder?)

    fun setTimeProvider(timeProvider: TrackAwareLoaderFactory?)

    fun setRunDirectly(runDirectly: Boolean)

    fun setVolume(volume: Float)

    fun getRendererType(rendererIndex: Int): Int

    val rendererCount: Int

    var playWhenReady: Boolean

    val playbackState: Int

    val isCurrentWindowLive: Boolean

    val currentWindowIndex: Int

    val currentTimeline: Timeline

    val currentTag: Any?

    val currentManifest: Any?

    val duration: Long

    val currentPosition: Long

    /**
     * Buffer positions in microseconds, for the audio and the video track.
     */
    val audioBufferStartPosition: Long

    val audioBufferedPosition: Long

    val videoBufferStartPosition: Long

    val videoBufferedPosition: Long

    fun seekTo(position: Long)

    fun prepare(mediaSource: MediaSource)

    /**
     * release and stop are separate operations, and the interface sets no order between them.
     */
    fun release()

    fun stop()
}
