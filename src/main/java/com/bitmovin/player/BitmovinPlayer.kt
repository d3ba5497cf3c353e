/*
 * Implements the player's public API as a thin front over components resolved from a Koin
 * container, and routes each call to either the local player or the cast player. On construction,
 * the core module is loaded and the shared services are resolved. The configuration is stored, and
 * if Cast is enabled and initialized, a cast module, a cast player and a coordinator are created.
 * Read-only queries go through castAwarePlayer, which switches only while casting. Playback
 * controls go through activePlayer, which also switches while a cast session is connecting. After
 * destroy, the released flag makes most calls return early or fall back to default values, and the
 * container is closed.
 */
package com.bitmovin.player

import android.content.Context
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.PlayerAPI
import com.bitmovin.player.api.RemoteControlAPI
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.api.event.EventHandler
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.vr.VrRenderer
import com.bitmovin.player.vr.orientation.OrientationProvider
import com.bitmovin.player.di.CastModuleProvider
import com.bitmovin.player.di.CastModuleProviderFactory
import com.bitmovin.player.di.StringQualifier
import com.bitmovin.player.di.KoinModuleManager
import com.bitmovin.player.di.KoinModuleManagerFactory
import com.bitmovin.player.analytics.SessionManager2
import com.bitmovin.player.buffer.BufferService
import com.bitmovin.player.audio.AudioController
import com.bitmovin.player.cast.session.CastMessagingService
import com.bitmovin.player.cast.session.CastSessionController
import com.bitmovin.player.license.ConfigService
import com.bitmovin.player.errors.DeficiencyService
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.metadata.MetadataEventSource
import com.bitmovin.player.licensing.Monitor
import com.bitmovin.player.cast.remote.PlaybackService
import com.bitmovin.player.service.sync.ClockSynchronizationService
import com.bitmovin.player.subtitle.SubtitleController
import com.bitmovin.player.cast.sync.TimeService
import com.bitmovin.player.thumbnail.ThumbnailService
import com.bitmovin.player.video.VideoQualityService
import com.bitmovin.player.audio.AudioQualityService
import com.bitmovin.player.core.vr.VrControl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication

/**
 * The [BitmovinPlayer] implements the Bitmovin player logic.
 *
 * It is a facade that delegates the logic to sub components, which are resolved through Koin.
 * While a cast session is active, calls are forwarded to the cast player instead of the
 * local player.
 */
@Suppress("DEPRECATION", "KDocMissingDocumentation")
open class BitmovinPlayer(
    private val context: Context,
    playerConfiguration: PlayerConfiguration,
    /**
     * Disables the Cast possibility when set to `false`.
     */
    private val playerIntendedToUseCast: Boolean
) : PlayerAPI, EventHandler, RemoteControlAPI {

    /**
     * Java-friendly entry point. A null configuration is replaced by a default
     * PlayerConfiguration, and the Cast flag is always true, so Cast then depends only on the
     * configuration and on BitmovinCastManager.
     */
    @JvmOverloads
    constructor(
        context: Context,
        playerConfiguration: PlayerConfiguration? = PlayerConfiguration()
    ) : this(context, playerConfiguration ?: PlayerConfiguration(), true)

    /**
     * true if this instance is an [AdCallbackPlayer], false otherwise.
     */
    private val isBaseClass: Boolean = this::class == AdCallbackPlayer::class

    /**
     * Creates the Koin modules of the player and of the cast integration.
     */
    private val scopeFactory: CastModuleProvider = CastModuleProviderFactory.create()

    /**
     * The core module of the player.
     */
    private val rootScope: Module = scopeFactory.moduleForFlag(isBaseClass)

    /**
     * Resolves the player's components from Koin.
     */
    private val injector: KoinModuleManager =
        KoinModuleManagerFactory.create(koinApplication { androidContext(context) }).apply {
            // The core module must be loaded here, before any of the injector.get calls below run
            // in declaration order. Otherwise those lookups would have no definitions to resolve.
            loadModule(rootScope)
        }

    /**
     * The main thread handler.
     */
    private val mainHandler: Handler = injector.get(Handler::class, null, null)

    /**
     * The player event bus.
     */
    private val eventEmitter: EventEmitter = injector.get(EventEmitter::class, null, null)

    /**
     * Provides configuration of the player.
     */
    private val configProvider: ConfigService = injector.get(ConfigService::class, null, null).apply {
        // The configuration is stored during field initialization so that isCastEnabled, which
        // reads it back from configProvider, already sees it when the init block runs.
        setPlayerConfiguration(playerConfiguration)
    }

    /**
     * Reports player errors.
     */
    private val sourceManager: DeficiencyService = injector.get(DeficiencyService::class, null, null)

    /**
     * The session monitor module.
     */
    private val sessionManager: Monitor = injector.get(Monitor::class, null, null)

    /**
     * The ad manager, if available.
     */
    private val adManager: SessionManager2? = injector.getOrNull(SessionManager2::class, null, null)

    /**
     * The metadata event source.
     */
    private val streamManager: MetadataEventSource = injector.get(MetadataEventSource::class, null, null)
    /**
     * The local player is always present. Several calls go only to it, whatever the cast state:
     * isLive, getThumbnail, setSurface, setAdViewGroup and onStop.
     */
    private val localPlayer: PlayerImpl = injector.get(PlayerImpl::class, null, null)

    /**
     * Whether this player has been destroyed.
     */
    @JvmField
    internal var released: Boolean = false

    /**
     * Indicates that the activity hosting this player is currently stopped.
     */
    @JvmField
    internal var stopped = false

    /**
     * The cast player, created when Cast is initialized.
     */
    @JvmField
    internal var castPlayer: RemotePlayerImpl? = null

    /**
     * The cast module, created when Cast is initialized.
     */
    private var castScope: Module? = null

    /**
     * Allows for coordination between the base playback (local or remote) and the Cast caster.
     */
    private var castController: CastPlaybackCoordinator? = null

    /**
     * activePlayer is null only after release, so the caller gets Int.MIN_VALUE instead of a
     * volume.
     */
    override fun getVolume(): Int = activePlayer?.volume ?: Int.MIN_VALUE
    /**
     * Returns null once released. autoplayIfConfigured relies on this to bail out.
     */
    override fun getConfig(): PlayerConfiguration? = if (released)
        null
    else
        configProvider.getPlayerConfiguration()

    /**
     * These queries use castAwarePlayer. After release they fall back to NEGATIVE_INFINITY for
     * time and length values, and to 0 for frame counts and rates.
     */
    override fun getAudioBufferLength(): Double = castAwarePlayer?.audioBufferLength ?: Double.NEGATIVE_INFINITY
    override fun getCurrentVideoFrameRate(): Float = castAwarePlayer?.currentVideoFrameRate ?: 0f

    override fun getDroppedVideoFrames(): Int = castAwarePlayer?.droppedVideoFrames ?: 0
    override fun getDuration(): Double = castAwarePlayer?.duration ?: Double.NEGATIVE_INFINITY

    override fun getMaxTimeShift(): Double = castAwarePlayer?.maxTimeShift ?: Double.NEGATIVE_INFINITY
    override fun getPlaybackSpeed(): Float = castAwarePlayer?.playbackSpeed ?: Float.NEGATIVE_INFINITY
    override fun getVideoBufferLength(): Double = castAwarePlayer?.videoBufferLength ?: Double.NEGATIVE_INFINITY
    override fun getTimeShift(): Double = castAwarePlayer?.timeShift ?: Double.NEGATIVE_INFINITY

    override fun getCurrentTime(): Double = castAwarePlayer?.currentTime ?: Double.NEGATIVE_INFINITY
    /**
     * Low-latency values go through the proxy, which picks the local or cast side itself from the
     * live cast state.
     */
    override fun getTargetLatency(): Double = lowLatency.targetLatency
    override fun getLatency(): Double = lowLatency.latency

    override fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration? =
        lowLatency.catchupConfiguration

    override fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration? =
        lowLatency.fallbackConfiguration

    override fun getLowLatency(): LowLatencyApi = lowLatency

    override fun isStalled(): Boolean = castAwarePlayer?.isStalled ?: false
    override fun isMuted(): Boolean = activePlayer?.isMuted ?: false
    override fun isPaused(): Boolean = activePlayer?.isPaused ?: false
    override fun isPlaying(): Boolean = activePlayer?.isPlaying ?: false
    /**
     * Always answered by the local player, even while casting.
     */
    override fun isLive(): Boolean = if (released) false else localPlayer.isLive()
    /**
     * The buffer facade receives this player rather than a component, so it is created only after
     * the fields it may reach are set.
     */
    private val bufferApi: BufferApi = PlayerBufferApi(this)

    /**
     * The proxy reads castPlayer, released and isCasting through property references, so it always
     * sees the current cast state.
     */
    private val lowLatency: LowLatencyApi =
        ProxyLowLatencyApi(localPlayer, this::castPlayer, this::released, this::isCasting)

    /**
     * Built the same way as lowLatency. Every VR call below, including moveViewingDirection, goes
     * through this proxy.
     */
    private val vrApi: VrApi = ProxyVrApi(localPlayer, this::castPlayer, this::released, this::isCasting)

    /**
     * Runs after all fields above are initialized, so the injector, eventEmitter and
     * configProvider used here and in initCast are already available. Cast is set up only if both
     * the constructor flag and the configuration allow it, and the cast manager was initialized
     * beforehand.
     */
    init {
        eventEmitter.on(ErrorEvent::class, ::onError)
        if (isCastEnabled && BitmovinCastManager.isInitialized()) {
            initCast()
        }
    }

    override fun getBuffer(): BufferApi = bufferApi

    @JvmName("bufferApiGetLevel")
    internal fun bufferApiGetLevel(type: BufferType, media: MediaType): BufferLevel {
        // If no player is available, an unset level is built from the same media and buffer type,
        // so callers never get null.
        return castAwarePlayer?.buffer?.getLevel(type, media) ?: BufferLevel.createUnsetBufferLevel(media, type)
    }

    @JvmName("bufferApiSetTargetLevel")
    internal fun bufferApiSetTargetLevel(type: BufferType, value: Double) {
        // Unlike the read above, this goes through activePlayer. While a cast session is still
        // connecting, the target is therefore set on the cast player while reads still come from
        // the local player.
        activePlayer?.buffer?.setTargetLevel(type, value)
    }

    override fun setTargetLatency(latency: Double) {
        lowLatency.targetLatency = latency
    }

    override fun setCatchupConfiguration(
        catchupConfiguration: LowLatencySynchronizationConfiguration?
    ) {
        lowLatency.catchupConfiguration = catchupConfiguration
    }

    override fun setFallbackConfiguration(
        fallbackConfiguration: LowLatencySynchronizationConfiguration?
    ) {
        lowLatency.fallbackConfiguration = fallbackConfiguration
    }

    override fun getAudio(): AudioTrack? {
        return castAwarePlayer?.audio
    }

    override fun getAudioQuality(): AudioQuality? {
        return castAwarePlayer?.audioQuality
    }

    override fun getAvailableAudio(): Array<AudioTrack> {
        return castAwarePlayer?.availableAudio ?: arrayOf()
    }

    override fun getAvailableAudioQualities(): Array<AudioQuality> {
        return castAwarePlayer?.availableAudioQualities ?: arrayOf()
    }

    override fun getAvailableSubtitles(): Array<SubtitleTrack> {
        return castAwarePlayer?.availableSubtitles ?: arrayOf()
    }

    override fun getAvailableVideoQualities(): Array<VideoQuality> {
        return castAwarePlayer?.availableVideoQualities ?: arrayOf()
    }

    override fun getPlaybackAudioData(): AudioQuality? {
        return castAwarePlayer?.playbackAudioData
    }

    override fun getPlaybackVideoData(): VideoQuality? {
        return castAwarePlayer?.playbackVideoData
    }

    override fun getSubtitle(): SubtitleTrack? {
        return castAwarePlayer?.subtitle
    }

    override fun getVideoQuality(): VideoQuality? {
        return castAwarePlayer?.videoQuality
    }

    /**
     * The track is added only to the player castAwarePlayer chooses. removeSubtitle, by contrast,
     * removes from both players while casting.
     */
    override fun addSubtitle(subtitle: SubtitleTrack): SubtitleTrackController? {
        return castAwarePlayer?.addSubtitle(subtitle)
    }

    override fun isAd(): Boolean {
        return castAwarePlayer?.isAd ?: false
    }

    /**
     * This is false whenever Cast was never initialized, because castPlayer then stays null.
     */
    override fun isCastAvailable(): Boolean {
        return if (released) {
            false
        } else {
            castPlayer?.isCastAvailable() ?: false
        }
    }

    /**
     * Returns false before initCast and after disconnectCast, since castPlayer is null then.
     * castAwarePlayer depends on this.
     */
    override fun isCasting(): Boolean {
        return if (released) {
            false
        } else {
            castPlayer?.isCasting() ?: false
        }
    }

    override fun getThumbnail(time: Double): Thumbnail? {
        return if (released) {
            null
        } else {
            localPlayer.getThumbnail(time)
        }
    }

    override fun load(sourceConfiguration: SourceConfiguration) {
        if (released)
            return

        // The source is stored before either player loads it. If the local load throws
        // PlayerErrorException, the cast load is skipped and the error is dispatched instead of
        // being thrown to the caller; autoplay is still attempted afterwards.
        configProvider.setSourceConfiguration(sourceConfiguration)
        try {
            localPlayer.load(sourceConfiguration)
            castPlayer?.load(sourceConfiguration)
        } catch (e: PlayerErrorException) {
            sourceManager.dispatchError(e.errorEvent)
        }

        // Start playback immediately if autoplay is enabled and no cast session is active.
        autoplayIfConfigured()
    }

    /**
     * Wraps a single item in a new SourceConfiguration, carrying over its start offset and
     * timeline reference, and then takes the regular load path.
     */
    override fun load(sourceItem: SourceItem) {
        load(SourceConfiguration().apply {
            startOffset = sourceItem.options.startOffset
            startOffsetTimelineReference = sourceItem.options.startOffsetTimelineReference
            addSourceItem(sourceItem)
        })
    }

    override fun moveViewingDirection(direction: Vector3) {
        getVr().moveViewingDirection(direction)
    }

    override fun mute() {
        activePlayer?.mute()
    }


    /**
     * Intentionally does nothing; pausing is handled in onStop.
     */
    fun onPause() {}

    fun onResume() {
        if (released)
            return

        // Clears the flag that the cast coordinator reads through a property reference, and
        // resumes the local player only if it is showing an ad.
        stopped = false
        localPlayer.playIfAd()
    }

    fun onStart() {
        if (released)
            return

        stopped = false
    }

    fun onStop() {
        if (released)
            return

        // The flag is set before pausing. Only the local player is paused, so playback on a cast
        // receiver continues while the host activity is stopped.
        stopped = true
        if (localPlayer.isPlaying()) {
            localPlayer.pause()
        }
    }

    override fun pause() {
        // Playback controls use activePlayer, so a pause or play issued while a cast session is
        // connecting goes to the cast player.
        activePlayer?.pause()
    }

    override fun play() {
        activePlayer?.play()
    }

    override fun preload() {
        if (released)
            return

        // Both players preload so that either can take over playback.
        localPlayer.preload()
        castPlayer?.preload()
    }

    override fun destroy() {
        release()
    }

    /**
     * Guarded so repeated calls do nothing.
     */
    private fun release() {
        if (released) return
        // Set first, so every guarded method and both player getters treat the player as gone
        // while teardown runs.
        released = true

        // The destroy event is emitted before stopModules stops the emitter, so listeners still
        // receive it.
        eventEmitter.emit(DestroyEvent())
        localPlayer.destroy()
        // Cast is disconnected before the modules are stopped and the container is closed, because
        // disconnectCast still resolves cast services from the injector.
        disconnectCast()

        stopModules()
        injector.close()
    }

    /**
     * Safe to call repeatedly: each reference is nulled after release. castScope is kept so that a
     * later initCast reuses the same module.
     */
    private fun disconnectCast() {
        castPlayer?.let {
            it.destroy()
            castPlayer = null
        }

        castController?.let {
            it.release()
            castController = null
        }

        castScope?.let { scope ->
            if (injector.modules.contains(scope)) {
                stopCastModules()
                injector.unloadModule(scope)
            }
        }
    }

    override fun removeSubtitle(trackID: String) {
        if (released)
            return

        // The cast player is updated only while casting, but the local player is always updated,
        // so its state stays in sync for when casting ends.
        if (isCasting()) {
            castPlayer?.removeSubtitle(trackID)
        }
        localPlayer.removeSubtitle(trackID)
    }

    override fun scheduleAd(adItem: AdItem) {
        castAwarePlayer?.scheduleAd(adItem)
    }

    override fun seek(time: Double) {
        activePlayer?.seek(time)
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        if (released)
            return

        localPlayer.setAdViewGroup(adViewGroup)
    }

    override fun setAudio(trackId: String?) {
        castAwarePlayer?.setAudio(trackId)
    }

    override fun setAudioQuality(qualityID: String?) {
        castAwarePlayer?.setAudioQuality(qualityID)
    }

    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) {
        if (released)
            return

        // If casting is active, propagate bitrate change to receiver.
        if (isCasting()) {
            castPlayer?.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
        }
        // Always also propagate bitrate change to the local player.
        localPlayer.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
    }

    override fun setPlaybackSpeed(speed: Float) {
        if (released)
            return

        // Unlike the bitrate setter above, the speed is sent to the cast player whenever one
        // exists, even if it is not casting.
        castPlayer?.setPlaybackSpeed(speed)
        localPlayer.setPlaybackSpeed(speed)
    }

    override fun setSubtitle(trackId: String?) {
        castAwarePlayer?.setSubtitle(trackId)
    }


    override fun setSurface(surface: Surface?) {
        if (released)
            return

        localPlayer.setSurface(surface)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        if (released)
            return

        localPlayer.setSurface(surfaceHolder)
    }

    override fun setVideoQuality(qualityID: String?) {
        castAwarePlayer?.setVideoQuality(qualityID)
    }

    override fun setVolume(volume: Int) {
        activePlayer?.volume = volume
    }

    /**
     * Sets the player configuration.
     *
     * @param playerConfiguration The player configuration object.
     * When this value is null, then the default [PlayerConfiguration] values are used.
     */
    override fun setup(playerConfiguration: PlayerConfiguration?) {
        if (released)
            return

        // A null argument falls back to defaults. The configuration is stored before isCastEnabled
        // is evaluated, so the Cast decision uses the new settings.
        val configuration = playerConfiguration ?: PlayerConfiguration()
        configProvider.setPlayerConfiguration(configuration)

        try {
            localPlayer.setup(configuration)
            // If Cast is allowed, initCast reuses any existing cast player, the new configuration
            // is applied to it, and the method returns. The disconnect below is reached only when
            // Cast is now off. For example, a new configuration without remoteControlConfiguration
            // makes isCastEnabled false and tears down an existing cast player.
            if (isCastEnabled && BitmovinCastManager.isInitialized()) {
                val player = initCast()
                player.setup(configuration)
                return
            }

            disconnectCast()
        } catch (e: PlayerErrorException) {
            sourceManager.dispatchError(e.errorEvent)
        }
    }

    override fun skipAd() {
        castAwarePlayer?.skipAd()
    }

    override fun castStop() {
        if (released)
            return

        castPlayer?.castStop()
    }

    override fun unmute() {
        activePlayer?.unmute()
    }

    override fun unload() {
        if (released)
            return

        localPlayer.unload()
        castPlayer?.unload()
    }

    override fun castVideo() {
        if (released)
            return

        castPlayer?.castVideo()
    }

    /**
     * Adds a player event listener.
     *
     * @param listener The event listener.
     */
    override fun addEventListener(listener: EventListener<*>?) {
        if (released)
            return

        // Null listeners are ignored, and so are all calls after release.
        if (listener != null) {
            eventEmitter.addListener(listener)
        }
    }

    /**
     * Deletes a player event listener.
     *
     * @param listener The event listener to be removed.
     */
    override fun removeEventListener(listener: EventListener<*>?) {
        if (released)
            return

        if (listener != null) {
            eventEmitter.removeListener(listener)
        }
    }

    override fun getVr(): VrApi = vrApi

    override fun setVrRenderer(vrRenderer: VrRenderer?) {
        getVr().setVrRenderer(vrRenderer)
    }

    /**
     * Every VR getter and setter below only forwards to the VR proxy.
     */
    override fun enableGyroscope() {
        getVr().isGyroscopeEnabled = true
    }

    override fun disableGyroscope() {
        getVr().isGyroscopeEnabled = false
    }

    override fun isGyroscopeEnabled(): Boolean = getVr().isGyroscopeEnabled

    override fun getGyroscopicOrientationProvider(): OrientationProvider? = getVr().gyroscopicOrientationProvider

    override fun setGyroscopicOrientationProvider(orientationProvider: OrientationProvider?) {
        getVr().gyroscopicOrientationProvider = orientationProvider
    }

    override fun enableTouchControl() {
        getVr().isTouchControlEnabled = true
    }

    override fun disableTouchControl() {
        getVr().isTouchControlEnabled = false
    }

    override fun isTouchControlEnabled(): Boolean = getVr().isTouchControlEnabled

    override fun getTouchOrientationProvider(): OrientationProvider? = getVr().touchOrientationProvider

    override fun setTouchOrientationProvider(orientationProvider: OrientationProvider?) {
        getVr().touchOrientationProvider = orientationProvider
    }

    override fun isStereo(): Boolean = getVr().isStereo

    override fun setStereo(stereo: Boolean) {
        getVr().isStereo = stereo
    }

    override fun timeShift(offset: Double) {
        castAwarePlayer?.timeShift(offset)
    }

    override fun getViewingDirectionChangeEventInterval(): Double {
        return getVr().viewingDirectionChangeEventInterval
    }

    override fun setViewingDirectionChangeEventInterval(interval: Double) {
        getVr().viewingDirectionChangeEventInterval = interval
    }

    override fun getViewingDirectionChangeThreshold(): Double {
        return getVr().viewingDirectionChangeThreshold
    }

    override fun setViewingDirectionChangeThreshold(threshold: Double) {
        getVr().viewingDirectionChangeThreshold = threshold
    }

    override fun getViewingDirection(): ViewingDirection? {
        return getVr().viewingDirection
    }

    override fun setViewingDirection(viewingDirection: ViewingDirection) {
        getVr().viewingDirection = viewingDirection
    }

    /**
     * Returns the cast player while casting, otherwise the local player.
     * Returns null once the player has been destroyed.
     */
    private val castAwarePlayer: PlayerAPI?
        get() = if (released)
            null
        else if (isCasting()) {
            // isCasting is true only when castPlayer exists and reports casting, so queries during
            // a connecting session still go to the local player.
            castPlayer
        } else {
            localPlayer
        }

    /**
     * Returns currently active player component.
     */
    private val activePlayer: PlayerAPI?
        get() = if (released)
            null
        else if (isCastSessionActive)
            /**
             * Unlike castAwarePlayer, this also selects the cast player while a session is only
             * connecting, so controls reach the receiver as soon as a connection starts.
             */
            castPlayer
        else {
            localPlayer
        }

    private fun handleError(event: ErrorEvent) {
        // Every error unloads both players through the public unload.
        unload()
        when (event.code) {
            // For error codes 1016, 1017 and 1018, the whole player is also torn down. The
            // released check makes the second teardown call a no-op.
            1016, 1017, 1018 -> {
                destroy()
                if (!released) {
                    release()
                }
            }
        }
    }

    private fun onError(event: ErrorEvent) {
        // Handling is posted to the main thread, so it runs after the emit that delivered the
        // error has returned, rather than inside it.
        mainHandler.post { handleError(event) }
    }

    /**
     * Both the constructor flag and the configuration must allow Cast. A missing
     * remoteControlConfiguration counts as disabled.
     */
    private val isCastEnabled: Boolean
        get() = playerIntendedToUseCast &&
            configProvider.getPlayerConfiguration().remoteControlConfiguration?.isCastEnabled ?: false

    private val isCastSessionActive: Boolean
        get() = castPlayer?.isCasting() ?: false || castPlayer?.isCastConnecting() ?: false

    private fun autoplayIfConfigured() {
        // Returns null after release, so nothing runs on a destroyed player.
        val config = getConfig() ?: return
        val playbackConfiguration = config.playbackConfiguration
        // Autoplay starts only the local player, and only when no cast session is casting or
        // connecting, so it never competes with a receiver.
        if (playbackConfiguration != null && playbackConfiguration.isAutoplayEnabled &&
            !isCastSessionActive && !released
        ) {
            localPlayer.play()
        }
    }

    /**
     * Stops the unqualified, local-side services and the shared managers. The event emitter is
     * stopped here, after DestroyEvent was already emitted in release.
     */
    private fun stopModules() {
        injector.get(TimeService::class, null, null).stop()
        injector.get(PlaybackService::class, null, null).stop()
        injector.get(SubtitleController::class, null, null).stop()
        injector.get(VideoQualityService::class, null, null).stop()
        injector.get(AudioController::class, null, null).stop()
        injector.get(AudioQualityService::class, null, null).stop()
        injector.get(BufferService::class, null, null).stop()
        injector.get(ThumbnailService::class, null, null).stop()
        injector.get(ClockSynchronizationService::class, null, null).stop()
        injector.get(VrControl::class, null, null).stop()
        adManager?.stop()
        sessionManager.stop()
        streamManager.stop()
        eventEmitter.stop()
        configProvider.stop()
        sourceManager.stop()
    }

    /**
     * Stops the remote-qualified counterparts and the named cast event emitter. The session
     * controller is looked up with getOrNull and detached only if it resolves.
     */
    private fun stopCastModules() {
        injector.get(CastMessagingService::class, null, null).stop()
        injector.getOrNull(CastSessionController::class, null, null)?.detach()
        injector.get(EventEmitter::class, named("CastEventEmitter"), null).stop()
        injector.get(PlaybackService::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(TimeService::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(SubtitleController::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(AudioController::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(VideoQualityService::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(AudioQualityService::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
        injector.get(BufferService::class, StringQualifier.RemoteQualifier.INSTANCE, null).stop()
    }

    /**
     * Loads the cast module if needed and creates the cast player and its controller on first use.
     * Should be called only after [BitmovinCastManager] has been initialized.
     */
    private fun initCast(): RemotePlayerImpl {
        // The cast module is built once, from the receiver version known at first use, and cached
        // in castScope. Later calls, including those after disconnectCast, reuse it even if the
        // version setting has changed since.
        val castingScope = castScope ?: BitmovinCastManager.getInstance().googleCastReceiverVersion
            .let { googleCastReceiverVersion ->
                scopeFactory.moduleForVersion(googleCastReceiverVersion)
                    .also { castScope = it }
            }

        // The cast module is loaded only if absent, which reloads it after disconnectCast has
        // unloaded it.
        if (!injector.modules.contains(castingScope)) {
            injector.loadModule(castingScope)
        }

        // An existing cast player is reused. Otherwise one is resolved together with its
        // coordinator, which receives a reference to stopped so that it always reads the current
        // activity state. castPlayer is assigned only after the coordinator exists.
        val player = castPlayer ?: injector
            .get(RemotePlayerImpl::class, null, null)
            .also {
                castController = injector.get(CastPlaybackCoordinator::class, null) {
                    parametersOf(this::stopped)
                }
                castPlayer = it
            }

        return player
    }
}
