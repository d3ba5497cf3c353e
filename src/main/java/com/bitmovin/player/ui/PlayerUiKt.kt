/*
 * Holds shared helpers for the player UI: two fixed lists of listener classes, and two name
 * builders that turn an event instance or a listener class into an "on..." method name. The first
 * list holds fullscreen and picture-in-picture types and the second holds general playback types.
 * The two name builders are built to agree, so TimeChangedEvent and OnTimeChangedListener both
 * yield onTimeChanged. The file also holds one lazily created instance returned by getLogger, a
 * WebView helper that swaps a JavaScript interface under a name, and a URL check.
 */
package com.bitmovin.player.ui

import android.webkit.URLUtil
import android.webkit.WebView

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdClickedListener
import com.bitmovin.player.api.event.listener.OnAdErrorListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdScheduledListener
import com.bitmovin.player.api.event.listener.OnAdSkippedListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.api.event.listener.OnAudioAddedListener
import com.bitmovin.player.api.event.listener.OnAudioChangedListener
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener
import com.bitmovin.player.api.event.listener.OnCastAvailableListener
import com.bitmovin.player.api.event.listener.OnCastPausedListener
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnCastPlayingListener
import com.bitmovin.player.api.event.listener.OnCastStartListener
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener
import com.bitmovin.player.api.event.listener.OnCueEnterListener
import com.bitmovin.player.api.event.listener.OnCueExitListener
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener
import com.bitmovin.player.api.event.listener.OnMutedListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.api.event.listener.OnTimeShiftListener
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener
import com.bitmovin.player.api.event.listener.OnUnmutedListener
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener

import k.d.b
import k.d.c

import kotlin.reflect.KClass

/**
 * Created on the first getLogger call, and that same instance is returned for every later call.
 * Kotlin's default lazy mode is synchronized, so concurrent first calls still build only one
 * instance.
 */
private val uiLogger: b by lazy { c.e(PlayerUi::class.java) }
/**
 * Kept apart from eventListenerTypes: none of these five classes appears in that list, so the two
 * lists together name each type at most once.
 */
internal val fullscreenListenerTypes: List<KClass<out EventListener<out BitmovinPlayerEvent>>> = listOf(
        OnFullscreenEnabledListener::class,
        OnFullscreenDisabledListener::class,
        OnPictureInPictureAvailabilityChangedListener::class,
        OnFullscreenEnterListener::class,
        OnFullscreenExitListener::class
)

/**
 * Holds the non-fullscreen listener types: playback, stall, seek, cast, cue, source, time-shift,
 * mute, subtitle, ad, quality, VR and readiness. Both the Change and Changed VR viewing direction
 * listeners are listed, as are TimeShift and TimeShifted, because each is a distinct class.
 */
internal val eventListenerTypes: List<KClass<out EventListener<out BitmovinPlayerEvent>>> = listOf(
        OnPlayListener::class,
        OnPausedListener::class,
        OnStallStartedListener::class,
        OnStallEndedListener::class,
        OnPlaybackFinishedListener::class,
        OnSeekListener::class,
        OnSeekedListener::class,
        OnTimeChangedListener::class,
        OnCastStartListener::class,
        OnCastTimeUpdatedListener::class,
        OnCastAvailableListener::class,
        OnCastPausedListener::class,
        OnCastPlayingListener::class,
        OnCastPlaybackFinishedListener::class,
        OnErrorListener::class,
        OnCueEnterListener::class,
        OnCueExitListener::class,
        OnSourceLoadListener::class,
        OnSourceLoadedListener::class,
        OnSourceUnloadedListener::class,
        OnTimeShiftedListener::class,
        OnTimeShiftListener::class,
        OnDvrWindowExceededListener::class,
        OnMutedListener::class,
        OnUnmutedListener::class,
        OnSubtitleAddedListener::class,
        OnSubtitleChangedListener::class,
        OnSubtitleRemovedListener::class,
        OnAdStartedListener::class,
        OnAudioAddedListener::class,
        OnAdSkippedListener::class,
        OnAdErrorListener::class,
        OnAdFinishedListener::class,
        OnAdClickedListener::class,
        OnAdScheduledListener::class,
        OnVideoDownloadQualityChangedListener::class,
        OnVideoPlaybackQualityChangedListener::class,
        OnVideoQualityChangedListener::class,
        OnAudioQualityChangedListener::class,
        OnAudioDownloadQualityChangedListener::class,
        OnAudioPlaybackQualityChangedListener::class,
        OnAudioChangedListener::class,
        OnAudioRemovedListener::class,
        OnVRStereoChangedListener::class,
        OnVRViewingDirectionChangedListener::class,
        OnVRViewingDirectionChangeListener::class,
        OnReadyListener::class,
        OnPlayingListener::class
)

/**
 * Builds the name from the runtime class rather than from T. It removes every "Event" substring
 * and prefixes "on", so TimeChangedEvent gives onTimeChanged. The !! throws for a class with no
 * simple name, such as an anonymous object.
 */
internal fun <T : BitmovinPlayerEvent> T.getEventName(): String {
    return "on${this::class.simpleName!!.replace("Event", "")}"
}

/**
 * Lowercases only the first character, then drops every "Listener" substring.
 * OnTimeChangedListener becomes onTimeChangedListener and then onTimeChanged, matching
 * getEventName for TimeChangedEvent. The !! throws when the class has no simple name.
 */
internal fun <T : KClass<out EventListener<*>>> T.getEventListenerMethodName(): String {
    return this.simpleName!!.replaceFirstChar(Char::lowercaseChar)
        .replace("Listener", "")
}

internal fun getLogger(): b {
    return uiLogger
}

/**
 * Replaces whatever is registered under name. The old binding is always removed first, so passing
 * null simply unregisters it; a non-null object is then added under the same name.
 */
internal fun WebView.setJavascriptInterface(javascriptInterface: Any?, name: String) {
    this.removeJavascriptInterface(name)

    if (javascriptInterface == null) {
        return
    }

    this.addJavascriptInterface(javascriptInterface, name)
}

/** @suppress */
fun String?.isValidUrl(): Boolean {
    // Declared on String? so it can be called on a nullable value; the receiver, null included,
    // goes unchanged to URLUtil.isValidUrl.
    return URLUtil.isValidUrl(this)
}
