/*
 * Shows an HTML player UI in a transparent WebView laid over the player view and passes player
 * events and style changes into it as JavaScript calls. Player and view listeners, most of them
 * reflection proxies, feed emitEvent. emitEvent queues events in eventCue until the page calls
 * uiReady, and flushEventCue then replays them in order. Style changes that arrive before that
 * point wait in pendingStyleConfig. setPlayer swaps the player listeners, clears readiness and
 * reloads the page through loadPlayerUi, whose query string carries the current CSS and JS URLs.
 * destroy removes the WebView, after which the WebView-dependent methods do nothing or return 0.0
 * or false.
 */
package com.bitmovin.player.ui

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener
import com.bitmovin.player.api.event.listener.OnCastStartedListener
import com.bitmovin.player.api.event.listener.OnCastStoppedListener
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.StyleConfiguration
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.util.DependencyCreator
import com.bitmovin.player.util.DependencyCreatorProvider
import com.bitmovin.player.util.SdkVersion
import com.bitmovin.player.util.drm.CueConverter
import com.google.android.gms.cast.framework.CastContext
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Collections
import kotlin.reflect.KClass

class PlayerUi constructor(private val playerView: BitmovinPlayerView) : PlayerUIListener {
    /**
     * Style URLs currently in use. applyStyleConfig compares against them to skip unchanged
     * values, loadPlayerUi puts them in the page URL, and destroy resets them.
     */
    private var uiJs: String = ""
    private var uiCss: String = ""
    private var supplementalUiCss: String = ""

    private var player: BitmovinPlayer? = null
    /**
     * Only the latest config received while the UI is not ready is kept; uiReady applies it and
     * then clears it.
     */
    private var pendingStyleConfig: StyleConfiguration? = null
    /**
     * False until the page calls uiReady(); setPlayer, destroy and a changed UI JS URL set it back
     * to false.
     */
    private var uiReady = false
    /**
     * Offsets reported through setUiSizes and used by getUiHeadEndPosition and
     * getUiBottomStartPosition.
     */
    private var uiHeadEnd: Double = 0.0
    private var uiBottom: Double = 0.0
    private val webViewFactory: DependencyCreator = DependencyCreatorProvider.get()
    private var wvControls: WebView? = null
    /**
     * Built once in registerListeners, so that detach removes the same instances that attach
     * added.
     */
    private val playerListeners: MutableList<EventListener<*>> = mutableListOf()
    private val viewListeners: MutableList<EventListener<*>> = mutableListOf()
    /**
     * Events waiting for the page, kept in arrival order.
     */
    private val eventCue: MutableList<BitmovinPlayerEvent> = Collections.synchronizedList(mutableListOf())

    /**
     * The WebView must exist and the listeners must be built before setPlayer, which attaches them
     * and loads the page. If playerView.player is null, setPlayer returns early because
     * this.player is already null, so no page is loaded.
     */
    init {
        wvControls = webViewFactory.createWebView(playerView.context)

        wvControls?.run {
            // The background is made transparent so the video underneath shows through.
            background = null
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            playerView.addView(this)

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }

        registerListeners()
        attachViewListeners()
        setPlayer(playerView.player)
    }

    /**
     * Takes events from the front of the queue so the page sees them in arrival order; it does
     * nothing while the UI is not ready.
     */
    private fun flushEventCue() {
        if (uiReady) {
            while (eventCue.size > 0) {
                emitEventToGui(eventCue.removeAt(0))
            }
        }
    }

    private fun emitEvent(event: BitmovinPlayerEvent) {
        // An event is sent directly only when the queue is empty, so it never overtakes queued
        // events. For example, if the UI is ready but 2 events are still queued, a third is
        // appended behind them.
        if (uiReady && eventCue.size <= 0) {
            emitEventToGui(event)
        } else {
            eventCue.add(event)
        }
    }

    /**
     * Example: a new valid CSS URL arrives with a null supplemental CSS, which becomes "". If
     * supplementalUiCss is already "", only uiCss changes, and setUiCss('<new css>', '') is sent.
     * An empty supplemental value is accepted, but a non-empty invalid one is ignored.
     */
    private fun applyStyleConfig(styleConfig: StyleConfiguration) {
        if (!uiReady) {
            pendingStyleConfig = styleConfig
            return
        }

        val newUiCss = styleConfig.playerUiCss
        val newSupplementaryUiCss = styleConfig.supplementalPlayerUiCss ?: ""
        val newUiJs = styleConfig.playerUiJs

        val uiCssChanged = newUiCss.isValidUrl() && newUiCss != uiCss
        val supplementaryUiCssChanged = (newSupplementaryUiCss.isEmpty() || newSupplementaryUiCss.isValidUrl()) && newSupplementaryUiCss != supplementalUiCss

        val js = StringBuilder()
        if (uiCssChanged || supplementaryUiCssChanged) {
            uiCss = if (uiCssChanged) newUiCss else uiCss
            supplementalUiCss = if (supplementaryUiCssChanged) newSupplementaryUiCss else supplementalUiCss
            js.append("setUiCss('$uiCss', '$supplementalUiCss');")
        }

        if (newUiJs.isValidUrl() && newUiJs != uiJs) {
            uiJs = newUiJs
            // After a UI JS change, later events queue until the page calls uiReady again.
            uiReady = false
            js.append("setUiJs('$uiJs');")
        }

        if (js.isEmpty()) {
            return
        }

        sendJsToWebView(js.toString())
    }

    /**
     * Nothing is sent when the WebView or its handler is null. The Runnable checks wvControls
     * again because destroy may clear it before the Runnable runs.
     */
    private fun sendJsToWebView(js: String) {
        wvControls?.handler?.let {
            CueConverter.runOnMainThread(it, object : Runnable {
                override fun run() {
                    if (wvControls == null) {
                        getLogger().e("sendJsToWebView. webView is null, so the js can not be send")
                        return
                    }
                    wvControls?.run {
                        if (SdkVersion.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
                            evaluateJavascript(js, null)
                        } else {
                            loadUrl("javascript:$js")
                        }
                    }
                }
            })
        }
    }

    /**
     * Creates one dynamic proxy per listener interface. A call to the interface's event method,
     * named by getEventListenerMethodName, passes its first argument to emitEvent. hashCode and
     * equals are answered by identity so the proxies can be found and removed from listener lists.
     * Returning null for those calls would fail, because they have primitive return types. Any
     * other call returns null.
     */
    private fun addEventProxies(
        listeners: MutableList<EventListener<*>>,
        listenerTypes: List<KClass<out EventListener<*>>>
    ) {
        val classLoader = playerView.context.classLoader

        listenerTypes.forEach {
            val methodName = it.getEventListenerMethodName()
            @Suppress("UNCHECKED_CAST")
            listeners += Proxy.newProxyInstance(
                classLoader, arrayOf(it.java),
                object : InvocationHandler {
                    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                        when (method.name) {
                            methodName -> emitEvent(args!![0] as BitmovinPlayerEvent)
                            "hashCode" -> return System.identityHashCode(proxy)
                            "equals" -> return proxy === args?.get(0)
                            "toString" -> return methodName
                        }
                        return null
                    }
                }
            ) as EventListener<*>
        }
    }

    /**
     * Returns null when there is no player.
     */
    private fun createJsInterface(): PlayerUIJavaScriptInterface? {
        val player = player
        return if (player != null) {
            PlayerUIJavaScriptInterface(player, playerView, this, player)
        } else {
            null
        }
    }

    /**
     * Builds fireEvent('<event name>', '<JSON>'). The JSON is passed through
     * CueConverter.encodeUri before it goes into the single-quoted string, so the page receives it
     * in that encoded form.
     */
    private fun emitEventToGui(event: BitmovinPlayerEvent) {
        val eventName = event.getEventName()
        val js = "fireEvent(" +
                "'$eventName', " +
                "'" + CueConverter.encodeUri(JsonConverter.getInstance().toJson(event)) + "'" +
                ");"
        sendJsToWebView(js)
        getLogger().e("emitEventToGui. calling: $js with: " + JsonConverter.getInstance().toJson(event))
    }

    private fun attachPlayerListeners() {
        player?.run {
            playerListeners.forEach {
                addEventListener(it)
            }
        }
    }

    /**
     * Registers proxies for eventListenerTypes, followed by hand-written listeners for events that
     * need extra handling before they are forwarded.
     */
    private fun registerListeners() {
        playerListeners.clear()
        addEventProxies(playerListeners, eventListenerTypes)

        // Cast events are forwarded with custom handling
        playerListeners.add(
            object : OnCastStartedListener {
                override fun onCastStarted(originalEvent: CastStartedEvent) {
                    // A missing device name is replaced with "remote device", and the original
                    // timestamp is kept. A synthetic ReadyEvent follows the cast event.
                    var event = originalEvent
                    if (event.deviceName == null) {
                        val newEvent = CastStartedEvent("remote device")
                        newEvent.timestamp = event.timestamp
                        event = newEvent
                    }
                    emitEvent(event)
                    emitEvent(ReadyEvent())
                }
            }
        )
        playerListeners.add(
            object : OnCastStoppedListener {
                override fun onCastStopped(event: CastStoppedEvent) {
                    emitEvent(event)
                    emitEvent(ReadyEvent())
                }
            }
        )
        playerListeners.add(
            object : OnCastWaitingForDeviceListener {
                override fun onCastWaitingForDevice(originalEvent: CastWaitingForDeviceEvent) {
                    var event = originalEvent
                    if (event.castPayload.deviceName == null) {
                        event = CastWaitingForDeviceEvent(
                            "remote device",
                            event.castPayload.currentTime
                        )
                        event.timestamp = originalEvent.timestamp
                    }
                    emitEvent(event)
                }
            }
        )

        playerListeners.add(
            object : OnConfigurationUpdatedListener {
                override fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
                    // A PlayerConfiguration contributes its style configuration, or nothing if
                    // that is null. A StyleConfiguration is applied directly, and any other
                    // configuration is ignored.
                    when (val configuration = event.configuration) {
                        is PlayerConfiguration -> {
                            val styleConfig = configuration.styleConfiguration
                            if (styleConfig == null) {
                                return
                            }
                            applyStyleConfig(styleConfig)
                        }
                        is StyleConfiguration ->
                            applyStyleConfig(configuration)
                        else -> {}
                    }
                }
            }
        )
        playerListeners.add(
            object : OnAdBreakStartedListener {
                override fun onAdBreakStarted(event: AdBreakStartedEvent) {
                    // The UI is hidden for the length of the ad break and shown again when it
                    // finishes. Visibility is set on the thread that delivered the event.
                    wvControls?.visibility = View.INVISIBLE
                    emitEvent(event)
                }
            }
        )
        playerListeners.add(
            object : OnAdBreakFinishedListener {
                override fun onAdBreakFinished(event: AdBreakFinishedEvent) {
                    wvControls?.visibility = View.VISIBLE
                    emitEvent(event)
                }
            }
        )

        // These are handled by the view directly
        viewListeners.clear()
        addEventProxies(
            viewListeners,
            fullscreenListenerTypes
        )
    }

    /**
     * Called only from init; destroy undoes it.
     */
    private fun attachViewListeners() {
        viewListeners.forEach {
            playerView.addEventListener(it)
        }
    }

    private fun loadPlayerUi() {
        player?.config?.styleConfiguration?.let {
            val newUiCss = it.playerUiCss
            newUiCss.takeIf { url -> url.isValidUrl() }?.let { url -> uiCss = url }

            val newSupplementaryUiCss = it.supplementalPlayerUiCss
            newSupplementaryUiCss.takeIf { url -> url.isValidUrl() }?.let { url -> supplementalUiCss = url }

            val newUiJs = it.playerUiJs
            newUiJs.takeIf { url -> url.isValidUrl() }?.let { url -> uiJs = url }
        }

        wvControls?.let {
            val cachedUrlQueryParam = "?uicss=${CueConverter.encodeUri(uiCss)}" +
                    "&uijs=${CueConverter.encodeUri(uiJs)}" +
                    "&supplementaluicss=${CueConverter.encodeUri(supplementalUiCss)}"
            var uiUrl = "file:///android_asset/player-ui.html"

            uiUrl += cachedUrlQueryParam
            if (SdkVersion.getApiLevel() <= Build.VERSION_CODES.JELLY_BEAN_MR1) { // software layer on API 17 and below
                it.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // The interface is registered before the load is posted, under the name "Android".
            it.setJavascriptInterface(createJsInterface(), "Android")
            CueConverter.runOnMainThread(it.handler, LoadUrlTask(it, uiUrl))
        }
    }

    private fun detachPlayerListeners() {
        player?.run {
            playerListeners.forEach {
                removeEventListener(it)
            }
        }
    }

    private fun detachViewListeners() {
        viewListeners.forEach {
            playerView.removeEventListener(it)
        }
    }

    /**
     * Listeners are detached first so that no new events arrive. Nulling wvControls makes any
     * Runnables still posted by sendJsToWebView return without running JS.
     */
    fun destroy() {
        detachPlayerListeners()
        detachViewListeners()
        uiReady = false

        wvControls?.let {
            playerView.removeView(it)
            it.destroy()
            wvControls = null
        }

        uiJs = ""
        uiCss = ""
        supplementalUiCss = ""
    }

    /**
     * The WebView's bottom edge minus the reported bottom offset. For example, top 0, height 1080
     * and uiBottom 120 give 960. Returns 0.0 after destroy.
     */
    fun getUiBottomStartPosition(): Double {
        val wvControls = wvControls
        return if (wvControls != null) wvControls.top + wvControls.height - uiBottom
            else 0.0
    }

    /**
     * For example, top 0 and uiHeadEnd 80 give 80.
     */
    fun getUiHeadEndPosition(): Double {
        val wvControls = wvControls
        return if (wvControls != null) wvControls.top + uiHeadEnd
            else 0.0
    }

    /**
     * Also returns false when the WebView has been destroyed.
     */
    fun isUiVisible(): Boolean {
        return wvControls?.visibility == View.VISIBLE
    }

    fun requestUiSizes() {
        sendJsToWebView("requestUiSizes();")
    }

    /**
     * Registers the handler's interface under "BMPCustomMessageHandler", or null when either the
     * handler or its interface is null. The WebView is handed to the handler only when an
     * interface exists. Does nothing when there is no WebView.
     */
    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        wvControls?.run {
            setJavascriptInterface(customMessageHandler?.javascriptInterface, "BMPCustomMessageHandler")
            if (customMessageHandler?.javascriptInterface == null) {
                return
            }
            customMessageHandler?.setWebView(this)
        }
    }

    /**
     * Setting the same player again is a no-op. Passing null detaches the old player and still
     * reloads the page, this time without a JS interface. A new player that is already casting
     * gets a CastStartedEvent named from the current cast session, or "remote device". That event
     * is queued because uiReady is false.
     */
    fun setPlayer(player: BitmovinPlayer?) {
        if (this.player == player) {
            return
        }

        detachPlayerListeners()

        // The page reloads below, so events queue until it calls uiReady again.
        uiReady = false
        this.player = player
        if (player != null) {
            attachPlayerListeners()
            if (player.isCasting) {
                val castContext = CastContext.getSharedInstance(playerView.context)
                val castSession = castContext.sessionManager.getCurrentCastSession()
                val deviceName = castSession?.castDevice?.friendlyName ?: "remote device"
                emitEvent(CastStartedEvent(deviceName))
            }
        }

        loadPlayerUi()
    }

    override fun setUiSizes(
        head: Double,
        bottom: Double
    ) {
        uiHeadEnd = head
        uiBottom = bottom
    }

    /**
     * Hiding here uses GONE through VisibilityTask, unlike ad breaks, which use INVISIBLE.
     */
    fun setUiVisible(isVisible: Boolean) {
        wvControls?.run {
            CueConverter.runOnMainThread(handler, VisibilityTask(this, isVisible))
        }
    }

    /**
     * The order matters. A pending style config with a new JS URL sets uiReady back to false, so
     * the flush that follows does nothing and the events stay queued until the next uiReady call.
     */
    override fun uiReady() {
        uiReady = true

        pendingStyleConfig?.let {
            applyStyleConfig(it)
            pendingStyleConfig = null
        }

        flushEventCue()
        requestUiSizes()
    }
}
