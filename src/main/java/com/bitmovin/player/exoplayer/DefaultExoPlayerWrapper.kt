/*
 * Wraps a player built from a custom renderers factory and the given track selector, load control
 * and bandwidth estimator, and exposes it through ExoPlayerWrapper. Every call that touches the
 * player goes through runOnAppThread. That helper either runs the block on the caller's thread or
 * blocks the caller until the block has run on a dispatcher made from a value read off the player.
 * Listeners are kept in immutable sets that are replaced on each add or remove, so release can
 * detach everything in one pass. Position and buffer queries prefer values from the time
 * provider's composite loader and fall back to the player's own buffered position.
 */
package com.bitmovin.player.exoplayer

import android.content.Context
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import com.bitmovin.player.network.datasource.BandwidthEstimator
import com.bitmovin.player.exoplayer.metadata.MetadataListener
import com.bitmovin.player.renderer.CustomRenderersFactory
import com.bitmovin.player.exoplayer.source.TrackAwareLoaderFactory
import com.bitmovin.player.trackselection.BitmovinTrackSelector
import com.bitmovin.player.util.DependencyCreator
import com.bitmovin.player.util.DependencyCreatorProvider
import kotlinx.coroutines.MainCoroutineDispatcher
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.video.VideoListener
import kotlinx.coroutines.runBlocking

/**
 * runDirectly is mutable through setRunDirectly and is read on every runOnAppThread call. The two
 * Boolean lambdas are not called here; they are only handed to CustomRenderersFactory.
 */
class DefaultExoPlayerWrapper(
    context: Context,
    private val mainHandler: Handler,
    trackSelector: BitmovinTrackSelector,
    loadControl: BitmovinLoadControl,
    bandwidthMeter: BandwidthEstimator,
    shouldEmitAllPendingMetadataOnStreamEnd: () -> Boolean,
    shouldApplyTtmlRegionWorkaround: () -> Boolean,
    private var runDirectly: Boolean
) : ExoPlayerWrapper {

    /**
     * Only read for its compositeLoader positions. While it or its compositeLoader is null, the
     * four position getters fall back to the player or to the fixed constant.
     */
    private var timeProvider: TrackAwareLoaderFactory? = null
    /**
     * Assigned at the end of prepare. It is the source that later media source listener adds and
     * removes, and release, act on; null before the first prepare.
     */
    private var mediaSource: MediaSource? = null
    /**
     * setSurface and setSurfaceHolder each clear the other field, so at most one of these two is
     * non-null.
     */
    private var surfaceHolder: SurfaceHolder? = null
    private var surface: Surface? = null
    /**
     * Set before releaseInternal runs. It makes every listener add and remove method return
     * without doing anything.
     */
    private var released = false

    private val dependencyCreator: DependencyCreator = DependencyCreatorProvider.get()
    /**
     * Lazy because simpleExoPlayer is declared further down. An eager initializer here would read
     * it before it is assigned. The dispatcher is also never created while runDirectly stays true.
     */
    private val appThreadDispatcher = lazy {
        dependencyCreator.createDispatcher(simpleExoPlayer.applicationLooper, "ExoPlayer app thread dispatcher")
    }
    /**
     * Shorthand that forces the lazy dispatcher on first access.
     */
    private val appDispatcher: MainCoroutineDispatcher
        get() = appThreadDispatcher.value

    //region: Listener sets
    private var analyticsListeners = emptySet<AnalyticsListener>()
    /**
     * Kotlin's plus and minus return new sets, so a forEach already running over the old set is
     * unaffected by a concurrent add or remove. Adding an equal listener twice still leaves one
     * entry.
     */
    private var textOutputs = emptySet<TextOutput>()
    private var videoListeners = emptySet<VideoListener>()
    private var metadataOutputs = emptySet<MetadataOutput>()
    private var mediaSourceListeners = emptySet<MediaSourceEventListener>()
    private var playerListeners = emptySet<Player.EventListener>()
    /**
     * Never registered with the player. These callbacks only run through renderFrameCallback
     * below.
     */
    private var renderFrameCallbacks = emptySet<() -> Unit>()
    //endregion

    //region: Callbacks
    private val metadataCallback: (Metadata, Double) -> Unit = { metadata, time ->
        metadataOutputs.forEach {
            (it as? MetadataListener)?.onMetadataParsed(metadata, time)
        }
    }
    /**
     * Passed to the renderers factory. It reads renderFrameCallbacks on every invocation, so
     * callbacks added after construction still fire.
     */
    private val renderFrameCallback: () -> Unit = {
        renderFrameCallbacks.forEach {
            it()
        }
    }
    //endregion

    private val renderersFactory: CustomRenderersFactory = CustomRenderersFactory(
        context,
        metadataCallback,
        renderFrameCallback,
        shouldEmitAllPendingMetadataOnStreamEnd,
        shouldApplyTtmlRegionWorkaround
    )
    /**
     * Each builder assignment is preceded by Assertions.checkState(!builder.buildCalled).
     * builder.buildCalled becomes true only after the last of them, so every check runs while it
     * is still false. The builder is then passed to SimpleExoPlayer.
     */
    private val simpleExoPlayer: SimpleExoPlayer =
        dependencyCreator.createExoPlayerBuilder(context, renderersFactory).let { builder ->
            Assertions.checkState(!builder.buildCalled)
            builder.trackSelector = trackSelector
            Assertions.checkState(!builder.buildCalled)
            builder.loadControl = loadControl
            Assertions.checkState(!builder.buildCalled)
            builder.bandwidthMeter = bandwidthMeter
            builder.useLazyPreparation = false
            Assertions.checkState(!builder.buildCalled)
            builder.buildCalled = true
            SimpleExoPlayer(builder)
        }

    /**
     * Runs after all property initializers above, so simpleExoPlayer and the renderers factory
     * already exist. Defaults are applied through the public setters, so each one goes through
     * runOnAppThread. With runDirectly false, the first of them creates the dispatcher here.
     */
    init {
        attachListeners()
        surface?.let { surface ->
            runOnAppThread {
                simpleExoPlayer.setVideoSurface(surface)
            }
        } ?: surfaceHolder?.let { surfaceHolder ->
            runOnAppThread {
                simpleExoPlayer.setVideoSurfaceHolder(surfaceHolder)
            }
        }
        setPlaybackParameters(PlaybackParameters.DEFAULT)
        setVolume(1.0f)
        (this as ExoPlayerWrapper).playWhenReady = false
        setSeekParameters(SeekParameters.DEFAULT)
    }

    /**
     * Registers every stored listener on the player through its add methods.
     */
    private fun attachListeners() {
        analyticsListeners.forEach { simpleExoPlayer.addAnalyticsListener(it) }
        textOutputs.forEach { simpleExoPlayer.addTextOutput(it) }
        videoListeners.forEach { simpleExoPlayer.addVideoListener(it) }
        metadataOutputs.forEach { simpleExoPlayer.addMetadataOutput(it) }
        playerListeners.forEach { simpleExoPlayer.addListener(it) }
    }

    /**
     * Removes the stored listeners through the same remove methods the individual remove methods
     * use. The sets themselves are left intact for clearListeners.
     */
    private fun detachListeners() {
        analyticsListeners.forEach { simpleExoPlayer.removeAnalyticsListener(it) }
        textOutputs.forEach { simpleExoPlayer.removeTextOutput(it) }
        videoListeners.forEach { simpleExoPlayer.removeVideoListener(it) }
        metadataOutputs.forEach { simpleExoPlayer.removeMetadataOutput(it) }
        playerListeners.forEach { simpleExoPlayer.removeListener(it) }
    }

    /**
     * Events from the media source are delivered on mainHandler.
     */
    private fun attachMediaSourceListeners(mediaSource: MediaSource) {
        mediaSourceListeners.forEach {
            mediaSource.addEventListener(mainHandler, it)
        }
    }

    private fun detachMediaSourceListeners(mediaSource: MediaSource) {
        mediaSourceListeners.forEach {
            mediaSource.removeEventListener(it)
        }
    }

    /**
     * Returns whatever the block returns. Otherwise runBlocking holds the calling thread until the
     * block finishes on appDispatcher.C(). An exception thrown by the block is rethrown to the
     * caller in both modes.
     */
    private fun <T> runOnAppThread(block: () -> T): T {
        return if (isRunDirectly) {
            block()
        } else {
            runBlocking(appDispatcher.immediate) {
                block()
            }
        }
    }

    /**
     * Only empties the local sets and does not touch the player. release calls it after
     * releaseInternal, because detaching iterates these sets.
     */
    private fun clearListeners() {
        analyticsListeners = emptySet()
        textOutputs = emptySet()
        videoListeners = emptySet()
        metadataOutputs = emptySet()
        mediaSourceListeners = emptySet()
        playerListeners = emptySet()
    }

    /**
     * The player's buffered position in milliseconds, scaled to microseconds.
     */
    private fun getExoPlayerBufferedPositionUs(): Long {
        return runOnAppThread {
            val bufferedPositionMs = simpleExoPlayer.bufferedPosition
            // Milliseconds to microseconds, e.g. 2500 becomes 2,500,000.
            return@runOnAppThread bufferedPositionMs * 1000
        }
    }

    /**
     * Media source and player listeners are detached on the calling thread first. The remaining
     * teardown then runs in one runOnAppThread block.
     */
    private fun releaseInternal() {
        mediaSource?.let { detachMediaSourceListeners(it) }
        detachListeners()
        // Releases the player on the app thread
        runOnAppThread {
            simpleExoPlayer.release()
        }
    }

    /**
     * Passes rendererIndex straight to the player on the app thread.
     */
    override fun getRendererType(rendererIndex: Int): Int {
        return runOnAppThread {
            simpleExoPlayer.getRendererType(rendererIndex)
        }
    }

    /**
     * The volume is clamped to [0, 1], e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    override fun setVolume(volume: Float) {
        runOnAppThread {
            val clampedVolume = volume.coerceIn(0.0f, 1.0f)
            simpleExoPlayer.volume = clampedVolume
        }
    }

    /**
     * Window index as reported by the player on the app thread.
     */
    override val currentWindowIndex: Int
        get() = runOnAppThread {
            simpleExoPlayer.currentWindowIndex
        }

    /**
     * Seeks within the current window, so the position is relative to the current window.
     */
    override fun seekTo(position: Long) {
        runOnAppThread { simpleExoPlayer.seekTo(simpleExoPlayer.currentWindowIndex, position) }
    }

    /**
     * Remembers only the latest surface kind: the holder is dropped before the player is given the
     * new surface.
     */
    override fun setSurface(surface: Surface?) {
        this.surface = surface
        this.surfaceHolder = null

        runOnAppThread {
            simpleExoPlayer.setVideoSurface(surface)
        }
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        this.surfaceHolder = surfaceHolder
        this.surface = null

        runOnAppThread {
            simpleExoPlayer.setVideoSurfaceHolder(surfaceHolder)
        }
    }

    /**
     * Takes effect on the next position query. Passing null restores the player-based and constant
     * fallbacks.
     */
    override fun setTimeProvider(timeProvider: TrackAwareLoaderFactory?) {
        this.timeProvider = timeProvider
    }

    /**
     * Ignored after release or for null. Otherwise the set is updated before the player
     * registration.
     */
    override fun addTextOutput(listener: TextOutput?) {
        if (released) {
            return
        }

        if (listener != null) {
            textOutputs = textOutputs.plus(listener)
            simpleExoPlayer.addTextOutput(listener)
        }
    }

    override fun removeTextOutput(listener: TextOutput?) {
        if (released) {
            return
        }

        if (listener != null) {
            textOutputs = textOutputs.minus(listener)
            simpleExoPlayer.removeTextOutput(listener)
        }
    }

    /**
     * Without a prepared source the listener is only stored. prepare attaches the whole set to the
     * source it receives.
     */
    override fun addMediaSourceEventListener(listener: MediaSourceEventListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            mediaSourceListeners = mediaSourceListeners.plus(listener)
            mediaSource?.addEventListener(mainHandler, listener)
        }
    }

    /**
     * Removed from the current source if there is one; the stored set is updated either way.
     */
    override fun removeMediaSourceEventListener(listener: MediaSourceEventListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            mediaSourceListeners = mediaSourceListeners.minus(listener)
            mediaSource?.removeEventListener(listener)
        }
    }

    /**
     * metadataOutputs is also read by metadataCallback, which forwards timed metadata only to
     * entries that are MetadataListener.
     */
    override fun removeMetadataOutput(listener: MetadataOutput?) {
        if (released) {
            return
        }

        if (listener != null) {
            metadataOutputs = metadataOutputs.minus(listener)
            simpleExoPlayer.removeMetadataOutput(listener)
        }
    }

    /**
     * The listener gets the player's own callbacks as well as timed metadata through
     * metadataCallback.
     */
    override fun addMetadataOutput(listener: MetadataOutput?) {
        if (released) {
            return
        }

        if (listener != null) {
            metadataOutputs = metadataOutputs.plus(listener)
            simpleExoPlayer.addMetadataOutput(listener)
        }
    }

    /**
     * Attaches media source listeners, makes this single source the player's source and prepares
     * it. mediaSource is stored only once all of this has completed.
     */
    override fun prepare(mediaSource: MediaSource) {
        runOnAppThread {
            this.mediaSource?.let { detachMediaSourceListeners(it) }
            attachMediaSourceListeners(mediaSource)
            simpleExoPlayer.setMediaSource(mediaSource)
            simpleExoPlayer.prepare()
            this.mediaSource = mediaSource
        }
    }

    /**
     * Forwarded to the player on the app thread.
     */
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        runOnAppThread {
            simpleExoPlayer.setPlaybackParameters(playbackParameters)
        }
    }

    override val playbackParameters: PlaybackParameters
        get() {
            return runOnAppThread {
                simpleExoPlayer.playbackParameters
            }
        }

    override fun setSeekParameters(value: SeekParameters) {
        runOnAppThread {
            simpleExoPlayer.setSeekParameters(value)
        }
    }

    override fun addPlayerListener(listener: Player.EventListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            playerListeners = playerListeners.plus(listener)
            simpleExoPlayer.addListener(listener)
        }
    }

    override fun removePlayerListener(listener: Player.EventListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            playerListeners = playerListeners.minus(listener)
            simpleExoPlayer.removeListener(listener)
        }
    }

    /**
     * Analytics listeners are kept by the player like the other listeners.
     */
    override fun removeAnalyticsListener(listener: AnalyticsListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            analyticsListeners = analyticsListeners.minus(listener)
            simpleExoPlayer.removeAnalyticsListener(listener)
        }
    }

    override fun addAnalyticsListener(listener: AnalyticsListener?) {
        if (released) {
            return
        }

        if (listener != null) {
            analyticsListeners = analyticsListeners.plus(listener)
            simpleExoPlayer.addAnalyticsListener(listener)
        }
    }

    /**
     * Not guarded by released. Lambdas are matched by identity, so the exact instance that was
     * added must be passed.
     */
    override fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks.minus(onRenderFrameBlock)
    }

    override fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks.plus(onRenderFrameBlock)
    }

    override var playWhenReady: Boolean
        set(value) {
            runOnAppThread {
                simpleExoPlayer.playWhenReady = value
            }
        }
        get() {
            return runOnAppThread { simpleExoPlayer.playWhenReady }
        }

    /**
     * False for an empty timeline. Otherwise it reads isLive of the current window, filled into
     * the player's reusable window.
     */
    override val isCurrentWindowLive: Boolean
        get() = runOnAppThread {
            val timeline = simpleExoPlayer.currentTimeline
            return@runOnAppThread !timeline.isEmpty() && timeline.getWindow(
                simpleExoPlayer.currentWindowIndex,
                simpleExoPlayer.window
            ).isLive
        }

    override val currentTimeline: Timeline
        get() = runOnAppThread {
            simpleExoPlayer.currentTimeline
        }

    /**
     * Read from the loader without touching the player, so there is no thread hop. With no loader
     * it returns -9223372036854775807L.
     */
    override val audioBufferStartPosition: Long
        get() {
            val audioBufferStartPositionUs = timeProvider?.compositeLoader?.audioBufferStartPositionUs
            return audioBufferStartPositionUs ?: -9223372036854775807L
        }

    /**
     * The audio buffered position in microseconds; otherwise the player's buffered position
     * converted to microseconds.
     */
    override val audioBufferedPosition: Long
        get() {
            val audioPositionUs = timeProvider?.compositeLoader?.audioBufferedPositionUs
            return audioPositionUs ?: getExoPlayerBufferedPositionUs()
        }

    /**
     * released is set first so later listener calls are ignored. The sets are cleared only after
     * releaseInternal, because detaching iterates them.
     */
    override fun release() {
        released = true
        releaseInternal()
        clearListeners()
    }

    /**
     * Sets playWhenReady to false, then stops the player without resetting it, both inside one
     * app-thread block.
     */
    override fun stop() {
        runOnAppThread {
            playWhenReady = false
            simpleExoPlayer.stop(false)
        }
    }

    override val duration: Long
        get() = runOnAppThread {
            simpleExoPlayer.duration
        }

    /**
     * Video buffer start from the loader, or -9223372036854775807L when there is no loader.
     */
    override val videoBufferStartPosition: Long
        get() {
            val bufferStartPositionUs =
                timeProvider?.compositeLoader?.videoBufferStartPositionUs
            return bufferStartPositionUs ?: -9223372036854775807L
        }

    override val currentPosition: Long
        get() = runOnAppThread {
            simpleExoPlayer.getCurrentPosition()
        }

    /**
     * Null for an empty timeline. Otherwise it returns the tag of the current window.
     */
    override val currentTag: Any?
        get() = runOnAppThread {
            val timeline = simpleExoPlayer.currentTimeline
            return@runOnAppThread if (timeline.isEmpty()) {
                null
            } else {
                timeline.getWindow(
                    simpleExoPlayer.currentWindowIndex, simpleExoPlayer.window
                ).tag
            }
        }

    override val currentManifest: Any?
        get() = runOnAppThread { simpleExoPlayer.currentManifest }

    override val playbackState: Int
        get() = runOnAppThread { simpleExoPlayer.playbackState }

    /**
     * The number of renderers, read on the app thread.
     */
    override val rendererCount: Int
        get() = runOnAppThread {
            simpleExoPlayer.rendererCount
        }

    /**
     * Prefers the video buffered position and falls back to the player's value in microseconds.
     */
    override val videoBufferedPosition: Long
        get() {
            val videoBufferedPositionUs =
                timeProvider?.compositeLoader?.videoBufferedPositionUs
            return videoBufferedPositionUs ?: getExoPlayerBufferedPositionUs()
        }

    /**
     * Applies from the next runOnAppThread call onward. The dispatcher is created on the first
     * call made with runDirectly false.
     */
    override fun setRunDirectly(runDirectly: Boolean) {
        this.runDirectly = runDirectly
    }

    val isRunDirectly: Boolean
        get() = runDirectly
}
