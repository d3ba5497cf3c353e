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
import com.bitmovin.player.metadata2.MetadataListener
import com.bitmovin.player.renderer.CustomRenderersFactory
import com.bitmovin.player.exoplayer.source.BitmovinLoaderFactory
import com.bitmovin.player.trackselection.BitmovinTrackSelector
import com.bitmovin.player.util.DependencyCreator
import com.bitmovin.player.util.DependencyCreatorProvider
import f.a.k1
import i.d.a.b.b1
import i.d.a.b.c0
import i.d.a.b.d2.f0
import i.d.a.b.e2.r
import i.d.a.b.h1
import i.d.a.b.i1
import i.d.a.b.j0
import i.d.a.b.k0
import i.d.a.b.n0
import i.d.a.b.u0
import i.d.a.b.v1.g_2
import i.d.a.b.x0
import i.d.a.b.y1.e0
import i.d.a.b.y1.h0
import i.d.a.b.z0
import i.d.a.b.z1.l_2
import kotlinx.coroutines.runBlocking
import java.util.Collections
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

/**
 * runDirectly is mutable through setRunDirectly and is read on every runOnAppThread call. The two
 * Boolean lambdas are not called here; they are only handed to CustomRenderersFactory.
 */
class ExoPlayerWrapper2(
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
    private var timeProvider: BitmovinLoaderFactory? = null
    /**
     * Assigned at the end of prepare. It is the source that later media source listener adds and
     * removes, and release, act on; null before the first prepare.
     */
    private var mediaSource: e0? = null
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
        dependencyCreator.createDispatcher(simpleExoPlayer.c.p, "ExoPlayer app thread dispatcher")
    }
    /**
     * Shorthand that forces the lazy dispatcher on first access.
     */
    private val appDispatcher: k1
        get() = appThreadDispatcher.value

    //region: Listener sets
    private var analyticsListeners = emptySet<i.d.a.b.n1.b>()
    /**
     * Kotlin's plus and minus return new sets, so a forEach already running over the old set is
     * unaffected by a concurrent add or remove. Adding an equal listener twice still leaves one
     * entry.
     */
    private var textOutputs = emptySet<l_2>()
    private var videoListeners = emptySet<r>()
    private var metadataOutputs = emptySet<g_2>()
    private var mediaSourceListeners = emptySet<h0>()
    private var playerListeners = emptySet<z0.a>()
    /**
     * Never registered with the player. These callbacks only run through renderFrameCallback
     * below.
     */
    private var renderFrameCallbacks = emptySet<() -> Unit>()
    //endregion

    //region: Callbacks
    private val metadataCallback: (i.d.a.b.v1.b, Double) -> Unit = { metadata, time ->
        metadataOutputs.forEach {
            (it as? MetadataListener)?.onMetadataWithTime(metadata, time)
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
     * Each builder assignment is preceded by i.d.a.b.b2.e.f(!builder.o). builder.o becomes true
     * only after the last of them, so every check runs while o is still false. The builder is then
     * passed to i1.
     */
    private val simpleExoPlayer: i1 =
        dependencyCreator.createExoPlayerBuilder(context, renderersFactory).let { builder ->
            i.d.a.b.b2.e.f(!builder.o)
            builder.d = trackSelector
            i.d.a.b.b2.e.f(!builder.o)
            builder.f = loadControl
            i.d.a.b.b2.e.f(!builder.o)
            builder.g = bandwidthMeter
            builder.n = false
            i.d.a.b.b2.e.f(!builder.o)
            builder.o = true
            i1(builder)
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
                simpleExoPlayer.y(surface)
            }
        } ?: surfaceHolder?.let { surfaceHolder ->
            runOnAppThread {
                simpleExoPlayer.z(surfaceHolder)
            }
        }
        setPlaybackParameters(x0.d)
        setVolume(1.0f)
        playWhenReady = false
        setSeekParameters(h1.g)
    }

    /**
     * Registers every stored listener on the player. Analytics listeners are added straight into
     * simpleExoPlayer.l.f; the others go through the player's l, m, k and j methods.
     */
    private fun attachListeners() {
        analyticsListeners.forEach { simpleExoPlayer.l.f.add(it) }
        textOutputs.forEach { simpleExoPlayer.l(it) }
        videoListeners.forEach { simpleExoPlayer.m(it) }
        metadataOutputs.forEach { simpleExoPlayer.k(it) }
        playerListeners.forEach { simpleExoPlayer.j(it) }
    }

    /**
     * Removes the stored listeners from the same collections the individual remove methods use
     * (l.f, g, e_3, h, and c.s for player listeners). The sets themselves are left intact for
     * clearListeners.
     */
    private fun detachListeners() {
        analyticsListeners.forEach { simpleExoPlayer.l.f.remove(it) }
        textOutputs.forEach { simpleExoPlayer.g.remove(it) }
        videoListeners.forEach { simpleExoPlayer.e_3.remove(it) }
        metadataOutputs.forEach { simpleExoPlayer.h.remove(it) }
        playerListeners.forEach { simpleExoPlayer.c.s(it) }
    }

    /**
     * Events from the media source are delivered on mainHandler.
     */
    private fun attachMediaSourceListeners(mediaSource: e0) {
        mediaSourceListeners.forEach {
            mediaSource.addEventListener(mainHandler, it)
        }
    }

    private fun detachMediaSourceListeners(mediaSource: e0) {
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
            runBlocking(appDispatcher.C()) {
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
     * Picks one millisecond value and scales it to microseconds. When exoPlayer.a() is true, it
     * uses c0.b(y.n) if playbackInfo.i_3 equals playbackInfo.b, and m() otherwise. When a() is
     * false, it uses k().
     */
    private fun getExoPlayerBufferedPositionUs(): Long {
        return runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            val exoPlayer = player.c
            val bufferedPositionMs = if (exoPlayer.a()) {
                val playbackInfo = exoPlayer.y
                if (playbackInfo.i_3 == playbackInfo.b) {
                    c0.b(exoPlayer.y.n)
                } else {
                    exoPlayer.m()
                }
            } else {
                exoPlayer.k()
            }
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
        // Releases the player and its internal playback thread on the app thread
        runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            player.m_2.a(false)
            // The receiver is unregistered at most once: i_3 is set right after, so a second pass
            // skips it.
            if (!player.o.i_3) {
                player.o.a.unregisterReceiver(player.o.e_3)
                player.o.i_3 = true
            }
            player.p.d = false
            player.p.a()
            player.q.d = false
            player.q.a()
            player.n.c = null
            player.n.a()
            val exoPlayer = player.c
            Integer.toHexString(System.identityHashCode(exoPlayer))
            f0.e_3
            k0.a_4
            synchronized(k0::class.java) {
                k0.c
            }
            val internalPlayer = exoPlayer.g
            // Sends 7 to internalPlayer.l only while A is false and m_2 is alive, then waits on
            // the internal player's monitor until A turns true. If the message is not sent, the
            // result counts as released.
            val internalPlayerReleased = synchronized(internalPlayer) {
                if (!internalPlayer.A && internalPlayer.m_2.isAlive) {
                    internalPlayer.l.b(7)
                    var interrupted = false
                    synchronized(internalPlayer) {
                        while (!internalPlayer.A) {
                            try {
                                (internalPlayer as java.lang.Object).wait()
                            } catch (e: InterruptedException) {
                                // Interrupts do not end the wait. They are only recorded so the
                                // thread's interrupt flag can be restored once A is true.
                                interrupted = true
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                    internalPlayer.A
                } else {
                    true
                }
            }
            // Snapshots exoPlayer.i_3 into a CopyOnWriteArrayList, so the invocation posted
            // through q iterates a fixed list even if i_3 changes later.
            if (!internalPlayerReleased) {
                val listenerInvocation = i.d.a.b.c.a
                val listeners = CopyOnWriteArrayList(exoPlayer.i_3)
                exoPlayer.q { i.d.a.b.h0.o(listeners, listenerInvocation) }
            }
            // A null token makes Handler.removeCallbacksAndMessages drop every pending callback
            // and message on e_3.
            exoPlayer.e_3.removeCallbacksAndMessages(null)
            exoPlayer.o?.let { exoPlayer.q.removeEventListener(it) }
            // Playback info is replaced twice, first by g(1) and then by a(b) on that result. The
            // copy then gets n taken from p and o reset to 0.
            val idlePlaybackInfo = exoPlayer.y.g(1)
            exoPlayer.y = idlePlaybackInfo
            val resetPlaybackInfo = idlePlaybackInfo.a(idlePlaybackInfo.b)
            exoPlayer.y = resetPlaybackInfo
            resetPlaybackInfo.n = resetPlaybackInfo.p
            exoPlayer.y.o = 0L
            player.v()
            // The surface held in r is released only when s_2 is true, but the reference is
            // cleared either way.
            val ownedSurface = player.r
            if (ownedSurface != null) {
                if (player.s_2) {
                    ownedSurface.release()
                }
                player.r = null
            }
            if (player.D) {
                throw NullPointerException()
            }
            // C is replaced with an immutable empty list.
            player.C = Collections.emptyList()
        }
    }

    /**
     * Passes rendererIndex straight to t on the app thread.
     */
    override fun getRendererType(rendererIndex: Int): Int {
        return runOnAppThread {
            simpleExoPlayer.t(rendererIndex)
        }
    }

    /**
     * The volume is clamped twice to [0, 1], e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0. Work is
     * done only when the result differs from A. In that case the value is scaled by n.g and sent
     * through x(1, 2, …), e.g. 0.8 × 0.5 gives 0.4, and each listener in f is notified. Repeating
     * the same volume does nothing.
     */
    override fun setVolume(volume: Float) {
        runOnAppThread {
            val player = simpleExoPlayer
            val clampedVolume = volume.coerceIn(0.0f, 1.0f)
            player.D()
            val constrainedVolume = f0.i(clampedVolume, 0.0f, 1.0f)
            if (player.A != constrainedVolume) {
                player.A = constrainedVolume
                player.x(1, 2, player.n.g * constrainedVolume)
                for (audioListener in player.f) {
                    audioListener.k(constrainedVolume)
                }
            }
        }
    }

    /**
     * Window index as reported by h() on the app thread.
     */
    override val currentWindowIndex: Int
        get() = runOnAppThread {
            simpleExoPlayer.h()
        }

    /**
     * Seeks within the window returned by h(), so the position is relative to the current window.
     */
    override fun seekTo(position: Long) {
        runOnAppThread { simpleExoPlayer.w(simpleExoPlayer.h(), position) }
    }

    /**
     * Remembers only the latest surface kind: the holder is dropped before the player is given the
     * new surface.
     */
    override fun setSurface(surface: Surface?) {
        this.surface = surface
        this.surfaceHolder = null

        runOnAppThread {
            simpleExoPlayer.y(surface)
        }
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        this.surfaceHolder = surfaceHolder
        this.surface = null

        runOnAppThread {
            simpleExoPlayer.z(surfaceHolder)
        }
    }

    /**
     * Takes effect on the next position query. Passing null restores the player-based and constant
     * fallbacks.
     */
    override fun setTimeProvider(timeProvider: BitmovinLoaderFactory?) {
        this.timeProvider = timeProvider
    }

    /**
     * Ignored after release or for null. Otherwise the set is updated before the player
     * registration.
     */
    override fun addTextOutput(listener: l_2?) {
        if (released) {
            return
        }

        if (listener != null) {
            textOutputs = textOutputs.plus(listener)
            simpleExoPlayer.l(listener)
        }
    }

    override fun removeTextOutput(listener: l_2?) {
        if (released) {
            return
        }

        if (listener != null) {
            textOutputs = textOutputs.minus(listener)
            simpleExoPlayer.g.remove(listener)
        }
    }

    /**
     * Without a prepared source the listener is only stored. prepare attaches the whole set to the
     * source it receives.
     */
    override fun addMediaSourceEventListener(listener: h0?) {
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
    override fun removeMediaSourceEventListener(listener: h0?) {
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
    override fun removeMetadataOutput(listener: g_2?) {
        if (released) {
            return
        }

        if (listener != null) {
            metadataOutputs = metadataOutputs.minus(listener)
            simpleExoPlayer.h.remove(listener)
        }
    }

    /**
     * The listener gets the player's own callbacks through k as well as timed metadata through
     * metadataCallback.
     */
    override fun addMetadataOutput(listener: g_2?) {
        if (released) {
            return
        }

        if (listener != null) {
            metadataOutputs = metadataOutputs.plus(listener)
            simpleExoPlayer.k(listener)
        }
    }

    /**
     * Attaches media source listeners and replaces the player's list with this single source. It
     * then builds a timeline, sends the new list as message 17 and applies the resulting playback
     * info. If the state is then 1, it also runs the prepare step. mediaSource is stored only once
     * all of this has completed.
     */
    override fun prepare(mediaSource: e0) {
        runOnAppThread {
            attachMediaSourceListeners(mediaSource)
            val player = simpleExoPlayer
            player.D()
            val exoPlayer = player.c
            val mediaSources = Collections.singletonList(mediaSource)
            mediaSources.size
            for (index in mediaSources.indices) {
                Objects.requireNonNull(mediaSources[index])
            }
            exoPlayer.l()
            exoPlayer.getCurrentPosition()
            // s is incremented once per playback info update here and again at the prepare step
            // below.
            exoPlayer.s++
            if (!exoPlayer.l.isEmpty()) {
                exoPlayer.t(0, exoPlayer.l.size)
            }
            val holders = ArrayList<u0.c>()
            for (index in mediaSources.indices) {
                val holder = u0.c(mediaSources[index], exoPlayer.m)
                holders.add(holder)
                exoPlayer.l.add(index + 0, i.d.a.b.h0.a(holder.b, holder.a.m))
            }
            exoPlayer.x = exoPlayer.x.d(0, holders.size)
            val timeline = b1(exoPlayer.l, exoPlayer.x)
            if (!timeline.isEmpty() && -1 >= timeline.e) {
                throw n0(timeline, -1, -9223372036854775807L)
            }
            val firstWindowIndex = timeline.getFirstWindowIndex(false)
            val playbackInfo = exoPlayer.p(
                exoPlayer.y,
                timeline,
                exoPlayer.n(timeline, firstWindowIndex, -9223372036854775807L)
            )
            // The state is taken from the computed info. When a first window exists and the state
            // is not 1, it becomes 2 if that index is below timeline.e, otherwise 4. For example,
            // e = 1 and index 0 gives 2.
            var state = playbackInfo.d
            if (firstWindowIndex != -1 && state != 1) {
                state = if (!timeline.isEmpty() && firstWindowIndex < timeline.e) 2 else 4
            }
            val maskedPlaybackInfo = playbackInfo.g(state)
            val internalPlayer = exoPlayer.g
            val startPositionUs = c0.a(-9223372036854775807L)
            val shuffleOrder = exoPlayer.x
            // The message carries the holders, the shuffle order, the first window index and the
            // start position; sendToTarget queues it.
            internalPlayer.l.a(17, j0.a(holders, shuffleOrder, firstWindowIndex, startPositionUs, null)).sendToTarget()
            exoPlayer.y(maskedPlaybackInfo, false, 4, 0, 1, false)

            val preparingPlayer = simpleExoPlayer
            preparingPlayer.D()
            // Re-applies the current playWhenReady through n.d and C, like the playWhenReady
            // setter but with a fixed second argument of 2 instead of s().
            val playWhenReady = preparingPlayer.p()
            val audioFocusState = preparingPlayer.n.d(playWhenReady, 2)
            preparingPlayer.C(playWhenReady, audioFocusState, i1.q(playWhenReady, audioFocusState))
            val preparingExoPlayer = preparingPlayer.c
            val currentPlaybackInfo = preparingExoPlayer.y
            // Runs only in state 1. The info is cleared with e(null), set to 4 when its timeline a
            // is empty and 2 otherwise, and message 0 is sent.
            if (currentPlaybackInfo.d == 1) {
                val clearedPlaybackInfo = currentPlaybackInfo.e(null)
                val preparedPlaybackInfo = clearedPlaybackInfo.g(if (clearedPlaybackInfo.a.isEmpty()) 4 else 2)
                preparingExoPlayer.s++
                preparingExoPlayer.g.l.a.obtainMessage(0).sendToTarget()
                preparingExoPlayer.y(preparedPlaybackInfo, false, 4, 1, 1, false)
            }
            this.mediaSource = mediaSource
        }
    }

    /**
     * Forwarded to c.w on the app thread.
     */
    override fun setPlaybackParameters(playbackParameters: x0) {
        runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            player.c.w(playbackParameters)
        }
    }

    override val playbackParameters: x0
        get() {
            return runOnAppThread {
                simpleExoPlayer.r()
            }
        }

    /**
     * Message 5 is sent only when the value differs from w, so repeating the same parameters
     * queues nothing.
     */
    override fun setSeekParameters(value: h1) {
        runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            val exoPlayer = player.c
            if (exoPlayer.w != value) {
                exoPlayer.w = value
                exoPlayer.g.l.a(5, value).sendToTarget()
            }
        }
    }

    override fun addPlayerListener(listener: z0.a?) {
        if (released) {
            return
        }

        if (listener != null) {
            playerListeners = playerListeners.plus(listener)
            simpleExoPlayer.j(listener)
        }
    }

    override fun removePlayerListener(listener: z0.a?) {
        if (released) {
            return
        }

        if (listener != null) {
            playerListeners = playerListeners.minus(listener)
            simpleExoPlayer.c.s(listener)
        }
    }

    /**
     * Analytics listeners live directly in simpleExoPlayer.l.f rather than going through a player
     * method.
     */
    override fun removeAnalyticsListener(listener: i.d.a.b.n1.b?) {
        if (released) {
            return
        }

        if (listener != null) {
            analyticsListeners = analyticsListeners.minus(listener)
            simpleExoPlayer.l.f.remove(listener)
        }
    }

    override fun addAnalyticsListener(listener: i.d.a.b.n1.b?) {
        if (released) {
            return
        }

        if (listener != null) {
            analyticsListeners = analyticsListeners.plus(listener)
            simpleExoPlayer.l.f.add(listener)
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

    /**
     * The focus result from n.d(value, s()) is combined with value by i1.q before C applies both.
     */
    override var playWhenReady: Boolean
        set(value) {
            runOnAppThread {
                val player = simpleExoPlayer
                player.D()
                val audioFocusState = player.n.d(value, player.s())
                player.C(value, audioFocusState, i1.q(value, audioFocusState))
            }
        }
        get() {
            return runOnAppThread { simpleExoPlayer.p() }
        }

    /**
     * False for an empty timeline. Otherwise it reads j of the window at h(), filled into the
     * player's reusable a.
     */
    override val isCurrentWindowLive: Boolean
        get() = runOnAppThread {
            val timeline = simpleExoPlayer.g()
            return@runOnAppThread !timeline.isEmpty() && timeline.getWindow(
                simpleExoPlayer.h(),
                simpleExoPlayer.a
            ).j
        }

    override val currentTimeline: i.d.a.b.k1
        get() = runOnAppThread {
            simpleExoPlayer.g()
        }

    /**
     * Read from the loader without touching the player, so there is no thread hop. With no loader
     * it returns -9223372036854775807L.
     */
    override val contentPosition: Long
        get() {
            val audioBufferStartPositionUs = timeProvider?.compositeLoader?.audioBufferStartPositionUs
            return audioBufferStartPositionUs ?: -9223372036854775807L
        }

    /**
     * The audio buffered position in microseconds; otherwise the player's buffered position
     * converted to microseconds.
     */
    override val currentPositionUs: Long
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
     * Sets playWhenReady to false, then calls B(false), both inside one app-thread block.
     */
    override fun stop() {
        runOnAppThread {
            playWhenReady = false
            simpleExoPlayer.B(false)
        }
    }

    override val duration: Long
        get() = runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            player.c.m()
        }

    /**
     * Video buffer start from the loader, or -9223372036854775807L when there is no loader.
     */
    override val bufferedDuration: Long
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
     * Null for an empty timeline. Otherwise it returns d of the current window.
     */
    override val currentTag: Any?
        get() = runOnAppThread {
            val timeline = simpleExoPlayer.g()
            return@runOnAppThread if (timeline.isEmpty()) {
                null
            } else {
                timeline.getWindow(
                    simpleExoPlayer.h(), simpleExoPlayer.a
                ).d
            }
        }

    override val playbackState: Int
        get() = runOnAppThread { simpleExoPlayer.s() }

    /**
     * The size of c.c, read on the app thread.
     */
    override val rendererCount: Int
        get() = runOnAppThread {
            val player = simpleExoPlayer
            player.D()
            player.c.c.size
        }

    /**
     * Prefers the video buffered position and falls back to the player's value in microseconds.
     */
    override val bufferedPosition: Long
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
