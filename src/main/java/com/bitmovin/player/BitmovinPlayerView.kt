package com.bitmovin.player

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bitmovin.player.api.UserInterfaceAPI
import com.bitmovin.player.api.event.EventHandler
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent
import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent
import com.bitmovin.player.api.event.data.PictureInPictureExitEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.StyleConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.vr.VRConfiguration
import com.bitmovin.player.events.BitmovinEventEmitter
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.ui.CustomMessageHandler
import com.bitmovin.player.ui.FullscreenHandler
import com.bitmovin.player.ui.PictureInPictureHandler
import com.bitmovin.player.ui.PlayerUi
import com.bitmovin.player.ui.ScalingMode
import com.bitmovin.player.ui.ShutterViewController
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent
import com.bitmovin.player.ui.event.data.ScalingModeChangedEvent
import com.bitmovin.player.util.AttributeConfigLoader
import com.bitmovin.player.util.ScopeProvider
import com.bitmovin.player.util.drm.CueConverter
import com.bitmovin.player.vr.VrSurfaceListener
import com.bitmovin.player.vr.VrSurfaceView
import com.bitmovin.player.vr.orientation.TouchOrientationProvider
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Facade view for the Bitmovin player that internally composes the surfaces and views needed to
 * get the player working.
 */
open class BitmovinPlayerView : FrameLayout, UserInterfaceAPI<BitmovinPlayer>, EventHandler {

    private lateinit var shutterViewController: ShutterViewController

    private lateinit var contentFrame: AspectRatioFrameLayout
    private lateinit var posterImageView: ImageView
    private lateinit var adViewGroup: ViewGroup

    private var posterJob: Job? = null
    private val scope = ScopeProvider().getCoroutineScope()

    private var player: BitmovinPlayer? = null

    private lateinit var uiEventEmitter: EventEmitter
    private var persistentPoster: Boolean = false
    private var surfaceView: VrSurfaceView? = null
    private var playerUi: PlayerUi? = null
    private var fullscreenHandler: FullscreenHandler? = null
    private var pictureInPictureHandler: PictureInPictureHandler? = null
    private var uiVisible = false
    private var orientationHandler: TouchOrientationProvider? = null

    private val vrSurfaceListener = object : VrSurfaceListener {
        override fun onSurfaceReady(surface: Surface) {
            player?.let {
                it.setSurface(surface)
                it.vr.setVrRenderer(surfaceView?.vrController)
            }

            orientationHandler = if (surfaceView?.vrController != null) {
                // If we have a vr controller, we can attach a touch orientation provider that allows
                // the user to drag the scene around.
               TouchOrientationProvider().apply { enable() }
            } else null

            // Attach provider to the player
            player?.setTouchOrientationProvider(orientationHandler)
        }
    }

    private val videoSizeListener = object : OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(event: VideoSizeChangedEvent) {
            contentFrame.setAspectRatio(event.aspectRatio)
        }
    }

    private val sourceLoadListener = object : OnSourceLoadListener {
        override fun onSourceLoad(event: SourceLoadEvent) {
            val sourceItem = player?.config?.sourceItem

            // Load the poster frame if available or remove the old one.
            if (sourceItem != null && sourceItem.posterSource != null) {
                setPosterImage(sourceItem.posterSource.url, sourceItem.isPosterPersistent)
            } else {
                posterImageView.visibility = View.INVISIBLE
            }
        }
    }

    private val timeChangedListener = object : OnTimeChangedListener {
        override fun onTimeChanged(event: TimeChangedEvent) {
            CueConverter.runOnMainThread(handler) {
                if (!persistentPoster && player?.isAd() != true && event.time > 0) {
                    hidePosterImage()
                }
            }
        }
    }

    private val adStartedListener = object : OnAdStartedListener {
        override fun onAdStarted(event: AdStartedEvent) {
            // ensure poster image is hidden when ad starts
            if (!persistentPoster) {
                hidePosterImage()
            }
        }
    }

    private val configurationUpdatedListener = object : OnConfigurationUpdatedListener {
        override fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
            var sourceItem: SourceItem? = null
            var vrConfig: VRConfiguration? = null

            when (val configuration = event.configuration) {
                is PlayerConfiguration -> {
                    sourceItem = configuration.sourceItem
                    configuration.styleConfiguration?.let {
                        applyStyle(it)
                    }
                }
                is StyleConfiguration -> {
                    applyStyle(configuration)
                    updateScalingMode()
                }
                is SourceConfiguration -> sourceItem = configuration.firstSourceItem
                is VRConfiguration -> vrConfig = configuration
            }

            // Update the VR configuration if needed:
            // - If a new VRConfiguration has been set
            // - If a new source item has been set
            if (vrConfig != null || sourceItem != null) {
                updateVrConfiguration()
            }
        }
    }

    /**
     * Creates the Bitmovin player view with configuration from layout attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            initViews()

            if (AttributeConfigLoader.hasAttributes(context, attrs, defStyle)) {
                val playerConfig = PlayerConfiguration()
                AttributeConfigLoader.applyAttributes(context, attrs, defStyle, playerConfig)
                setPlayer(BitmovinPlayer(context, playerConfig))
            }
        }
    }

    /**
     * Creates the Bitmovin player view with a new player using the given configuration,
     * or the default configuration if none is given.
     * @param config The configuration applied to the player.
     */
    @JvmOverloads
    constructor(context: Context, config: PlayerConfiguration? = PlayerConfiguration()) :
            this(context, BitmovinPlayer(context, config))

    /**
     * Creates the Bitmovin player view for the given player instance.
     * @param bitmovinPlayer The player instance held by this view.
     */
    constructor(context: Context, bitmovinPlayer: BitmovinPlayer?) : super(context) {
        if (!isInEditMode) {
            initViews()
            setPlayer(bitmovinPlayer)
        }
    }

    override fun setPosterImage(url: String?, persistent: Boolean) {
        persistentPoster = persistent

        if (url != null) {
            loadPosterImage(url)
        }
    }

    override fun getPlayer(): BitmovinPlayer? {
        return player
    }

    override fun setPlayer(player: BitmovinPlayer?) {
        val localPlayer = this.player

        // If there is an existing player, remove existing listeners and ad parent view.
        if (localPlayer != null) {
            removePlayerListeners()
            localPlayer.setAdViewGroup(null)
            localPlayer.setSurface(null as Surface?)
        }

        shutterViewController.player = player
        this.player = player

        if (player != null) {
            addPlayerListeners()
            this.player?.setAdViewGroup(adViewGroup)
            applyPlayerConfiguration()
        } else {
            updateUi(false)
            updateVrConfiguration()
        }
    }

    /**
     * Determine the scaling mode applied to the media content.
     */
    override fun getScalingMode(): ScalingMode {
        return when (contentFrame.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT -> ScalingMode.Fit
            AspectRatioFrameLayout.RESIZE_MODE_FILL -> ScalingMode.Stretch
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> ScalingMode.Zoom
            else -> ScalingMode.Fit

        }
    }

    /**
     * Apply a scaling mode to the media content.
     */
    override fun setScalingMode(scalingMode: ScalingMode) {
        val oldScalingMode = getScalingMode()
        contentFrame.resizeMode = toResizeMode(scalingMode)

        uiEventEmitter.emit(ScalingModeChangedEvent(oldScalingMode, scalingMode))
    }

    /**
     * Shows or hides the player UI. This is a no-op if the UI is disabled by configuration.
     * @param show True if the UI should be shown, false otherwise.
     */
    override fun setUiVisible(show: Boolean) {
        uiVisible = show
        playerUi?.takeUnless { isPictureInPicture() }?.setUiVisible(show)
    }

    /**
     * Check if the player UI is shown.
     */
    override fun isUiVisible(): Boolean {
        return playerUi?.isUiVisible() ?: false
    }

    /**
     * Sets a message handler interface to display custom messages.
     */
    override fun setCustomMessageHandler(handler: CustomMessageHandler?) {
        playerUi?.setCustomMessageHandler(handler)
    }

    /**
     * Adds an event listener to this object.
     * @param listener The listener being notified when the event is received.
     */
    override fun addEventListener(listener: EventListener<*>) {
        uiEventEmitter.addListener(listener)
    }

    /**
     * Removes an event listener from this object.
     * @param listener The listener being removed from the notified listeners.
     */
    override fun removeEventListener(listener: EventListener<*>) {
        uiEventEmitter.removeListener(listener)
    }

    /**
     * Sets a fullscreen handler for this player. With an handler set, the fullscreen
     * button on the player UI will be enabled. There can only be one handler set
     * at a time, setting it to null will disable fullscreen.
     */
    fun setFullscreenHandler(handler: FullscreenHandler?) {
        val wasEnabled = fullscreenHandler == null
        fullscreenHandler = handler

        // Update fullscreen UI
        if (wasEnabled && handler != null) {
            uiEventEmitter.emit(FullscreenEnabledEvent())
        } else if (!wasEnabled && handler == null) {
            uiEventEmitter.emit(FullscreenDisabledEvent())
        }
    }

    /**
     * Sets a PiP handler for this player. With an handler set, picture-in-picture
     * will be available when supported by the OS.
     */
    fun setPictureInPictureHandler(handler: PictureInPictureHandler?) {
        val wasPipAvailable = pictureInPictureHandler?.isPictureInPictureAvailable() ?: false
        pictureInPictureHandler = handler

        val isPipAvailable = handler?.isPictureInPictureAvailable() ?: false
        if (wasPipAvailable != isPipAvailable) {
            uiEventEmitter.emit(PictureInPictureAvailabilityChangedEvent(isPipAvailable))
        }
    }

    /**
     * Checks whether picture-in-picture is enabled.
     * @return True if picture-in-picture is supported and enabled.
     */
    override fun isPictureInPictureAvailable(): Boolean {
        return pictureInPictureHandler?.isPictureInPictureAvailable() ?: false
    }

    /**
     * Checks whether the player is in picture-in-picture mode.
     * @return True if picture-in-picture mode is active.
     */
    override fun isPictureInPicture(): Boolean {
        return pictureInPictureHandler?.isPictureInPicture() ?: false
    }

    /**
     * Checks whether the player is in fullscreen mode.
     * @return True if fullscreen mode is active.
     */
    override fun isFullscreen(): Boolean {
        return fullscreenHandler?.isFullScreen() ?: false
    }

    /**
     * Sets the player in picture-in-picture mode. This will only take effect if
     * picture-in-picture is available.
     */
    override fun enterPictureInPicture() {
        if (isPictureInPictureAvailable() && !isPictureInPicture()) {
            uiEventEmitter.emit(PictureInPictureEnterEvent())
            pictureInPictureHandler?.enterPictureInPicture()
        }
    }

    /**
     * Exits picture-in-picture mode. This will only take effect if
     * picture-in-picture is available.
     */
    override fun exitPictureInPicture() {
        if (isPictureInPictureAvailable() && isPictureInPicture()) {
            pictureInPictureHandler?.exitPictureInPicture()
            uiEventEmitter.emit(PictureInPictureExitEvent())
        }
    }

    /**
     * Sets the player in fullscreen mode. This will only take effect if the given handler
     * reacts on the triggered callback.
     */
    override fun enterFullscreen() {
        fullscreenHandler?.run {
            onFullscreenRequested()
            uiEventEmitter.emit(FullscreenEnterEvent())
        }
    }

    /**
     * Exits fullscreen mode. This will only take effect if the given handler
     * reacts on the triggered callback.
     */
    override fun exitFullscreen() {
        fullscreenHandler?.run {
            onFullscreenExitRequested()
            uiEventEmitter.emit(FullscreenExitEvent())
        }
    }

    override fun onTouchEvent(event: MotionEvent) =
            orientationHandler?.onTouchEvent(event) ?: super.onTouchEvent(event)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return playerUi?.let { ui ->
            if (ev.action == MotionEvent.ACTION_DOWN &&
                    (ev.y < ui.getUiHeadEndPosition() || ev.y > ui.getUiBottomStartPosition())) {
                // Let the UI handle this.
                return false
            }

            // Intercept the touch event stream if the orientation provider handled the event.
            return if (orientationHandler?.onTouchEvent(ev) == true) ev.action != MotionEvent.ACTION_UP
                else super.onInterceptTouchEvent(ev)
        } ?: false
    }

    /**
     * Called when the Activity is resumed.
     */
    fun onResume() {
        fullscreenHandler?.onResume()
        player?.onResume()
        surfaceView?.onResume()
    }

    /**
     * Called when the Activity is started.
     */
    fun onStart() {
        player?.onStart()
        surfaceView?.start()
    }

    /**
     * Called when the Activity is stopped.
     */
    fun onStop() {
        player?.onStop()
        surfaceView?.stop()
    }

    /**
     * Called when the Activity is paused.
     */
    fun onPause() {
        fullscreenHandler?.onPause()
        player?.onPause()
        surfaceView?.onPause()
    }

    /**
     * Updates UI state that is only present outside the picture-in-picture mode. This should be
     * called from within [Activity.onPictureInPictureModeChanged].
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration?) {
        if (isInPictureInPictureMode) {
            uiVisible = isUiVisible()
        }

        val ui = playerUi ?: return
        ui.setUiVisible(!isInPictureInPictureMode && uiVisible)
    }

    /**
     * Called when the Activity is destroyed.
     */
    fun onDestroy() {
        fullscreenHandler?.onDestroy()
        fullscreenHandler = null

        // Release the player UI.
        playerUi?.destroy()
        playerUi = null

        // Remove all ad views
        adViewGroup.removeAllViews()

        // Release the player.
        player?.destroy()
        player = null

        posterJob?.cancel()
        surfaceView?.release()
        surfaceView = null
    }

    private fun initPlayerUi() {
        playerUi?.let {
            it.setPlayer(player)
        } ?: run {
            playerUi = PlayerUi(this)
        }
    }

    private fun hidePosterImage() {
        posterJob?.cancel()
        posterImageView.visibility = View.INVISIBLE
    }

    private fun initViews() {
        setBackgroundColor(Color.BLACK)
        LayoutInflater.from(context).inflate(R.layout.view_bitmovin_player, this).apply {
            shutterViewController = ShutterViewController(player, findViewById(R.id.bmp_shutter))

            posterImageView = findViewById<ImageView>(R.id.poster_image)!!.apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                visibility = VISIBLE
            }

            contentFrame = findViewById<AspectRatioFrameLayout>(R.id.bmp_content_frame)!!
            adViewGroup = findViewById<ViewGroup>(R.id.ad_container)!!.apply {
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        uiEventEmitter = BitmovinEventEmitter(Handler(Looper.getMainLooper()))
    }

    private fun applyPlayerConfiguration() {
        val playerConfiguration = player?.config

        playerConfiguration?.sourceItem?.let {
            // A source item is present, so initialize the VR view if needed
            updateVrConfiguration()
        }

        applyStyle(playerConfiguration?.styleConfiguration)
        updateScalingMode()
    }

    private fun applyStyle(styleConfiguration: StyleConfiguration?) {
        updateUi(styleConfiguration?.isUiEnabled ?: false)
    }

    private fun updateUi(enabled: Boolean) = CueConverter.runOnMainThread(handler) {
        if (enabled) {
            initPlayerUi()
        } else {
            playerUi?.destroy()
            playerUi = null
        }
    }

    private fun addPlayerListeners() {
        player?.addEventListener(videoSizeListener)
        player?.addEventListener(sourceLoadListener)
        player?.addEventListener(timeChangedListener)
        player?.addEventListener(adStartedListener)
        player?.addEventListener(configurationUpdatedListener)
    }

    private fun removePlayerListeners() {
        player?.removeEventListener(videoSizeListener)
        player?.removeEventListener(sourceLoadListener)
        player?.removeEventListener(timeChangedListener)
        player?.removeEventListener(adStartedListener)
        player?.removeEventListener(configurationUpdatedListener)
    }

    private fun loadPosterImage(imageUrl: String) {
        posterJob?.cancel()
        posterJob = scope.launch(block = PosterImageLoader(posterImageView, this, imageUrl))
    }

    private fun initVrView() {
        if (surfaceView == null) {
            surfaceView = VrSurfaceView(context, player).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                contentFrame.addView(this, 0)
            }
        }

        surfaceView?.setBitmovinSurfaceListener(if (player == null) null else vrSurfaceListener)
    }

    private fun updateVrConfiguration() {
        if (surfaceView == null) {
            initVrView()
            return
        }

        surfaceView?.setBitmovinSurfaceListener(if (player == null) null else vrSurfaceListener)
        surfaceView?.setPlayerApi(player)
    }

    private fun updateScalingMode() {
        contentFrame.resizeMode = toResizeMode(player?.config?.styleConfiguration?.scalingMode)
    }

    private fun toResizeMode(scalingMode: ScalingMode?): Int {
        return when (scalingMode) {
            ScalingMode.Fit, null -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            ScalingMode.Stretch -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            ScalingMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }
}
