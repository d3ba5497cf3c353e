/*
 * Exposes player, VR, fullscreen, picture-in-picture and cast controls to a page running in a
 * WebView, through methods annotated with @JavascriptInterface. Getters return numbers and flags
 * directly, and they return objects as JSON strings built by JsonConverter. Setters that need
 * structured values take JSON strings and parse them into Vector3 or ViewingDirection. Each call
 * goes to one of the four collaborators passed to the constructor, and the class holds no state of
 * its own. It also implements PlayerUIListener by passing the page's layout sizes and ready signal
 * on to the injected listener.
 */
package com.bitmovin.player.ui

import android.net.Uri
import android.webkit.JavascriptInterface

import com.bitmovin.player.api.PlayerAPI
import com.bitmovin.player.api.RemoteControlAPI
import com.bitmovin.player.api.UserInterfaceAPI
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.util.drm.CueConverter
import com.bitmovin.player.util.drm.ThumbnailVttWriter

/**
 * This JavascriptInterface is responsible for the whole communication between the JavaScript
 * player UI running in a WebView and the player on Android.
 */
class PlayerUIJavaScriptInterface(private val player: PlayerAPI,
                                  private val userInterface: UserInterfaceAPI<*>,
                                  private val playerUIListener: PlayerUIListener,
                                  private val cast: RemoteControlAPI) : PlayerUIListener {

    /**
     * Most getters use this extension to serialize their result through the shared JsonConverter
     * instance. The receiver may be null, and JsonConverter decides what null becomes.
     */
    private fun Any?.toJson() = JsonConverter.getInstance().toJson(this)

    /**
     * Cast start and stop go straight to the RemoteControlAPI given at construction.
     */
    @JavascriptInterface
    fun castStop() {
        cast.castStop()
    }

    @JavascriptInterface
    fun castVideo() {
        cast.castVideo()
    }

    /**
     * The two gyroscope toggles write the same VR flag that isGyroscopeEnabled reads back.
     */
    @JavascriptInterface
    fun disableGyroscope() {
        player.vr.isGyroscopeEnabled = false
    }

    @JavascriptInterface
    fun enableGyroscope() {
        player.vr.isGyroscopeEnabled = true
    }

    @JavascriptInterface
    fun enterFullscreen() {
        userInterface.enterFullscreen()
    }

    @JavascriptInterface
    fun enterPictureInPicture() {
        userInterface.enterPictureInPicture()
    }

    @JavascriptInterface
    fun exitFullscreen() {
        userInterface.exitFullscreen()
    }

    @JavascriptInterface
    fun exitPictureInPicture() {
        userInterface.exitPictureInPicture()
    }

    @JavascriptInterface
    fun getAudio(): String? = player.audio.toJson()

    @JavascriptInterface
    fun getAudioBufferLength(): Double = player.audioBufferLength

    /**
     * This calls the converter directly instead of the toJson extension, but the result is the
     * same.
     */
    @JavascriptInterface
    fun getAudioQuality(): String? = JsonConverter.getInstance().toJson(player.audioQuality)

    @JavascriptInterface
    fun getAvailableAudio(): String = player.availableAudio.toJson()

    @JavascriptInterface
    fun getAvailableAudioQualities(): String = player.availableAudioQualities.toJson()

    @JavascriptInterface
    fun getAvailableSubtitles(): String  = player.availableSubtitles.toJson()

    @JavascriptInterface
    fun getAvailableVideoQualities(): String = player.availableVideoQualities.toJson()

    /**
     * Without a configuration the page gets an empty JSON object, so it never has to handle a null
     * result here.
     */
    @JavascriptInterface
    fun getConfig(): String {
        val playerConfiguration = player.config ?: return "{}"
        return playerConfiguration.toJson()
    }

    @JavascriptInterface
    fun getCurrentTime(): Double = player.currentTime

    @JavascriptInterface
    fun getDroppedVideoFrames(): Int = player.droppedVideoFrames

    @JavascriptInterface
    fun getDuration(): Double = player.duration

    @JavascriptInterface
    fun getMaxTimeShift(): Double = player.maxTimeShift

    @JavascriptInterface
    fun getPlaybackAudioData(): String = player.playbackAudioData.toJson()

    @JavascriptInterface
    fun getPlaybackSpeed(): Float = player.playbackSpeed

    @JavascriptInterface
    fun getPlaybackVideoData(): String = player.playbackVideoData.toJson()

    @JavascriptInterface
    fun getSubtitle(): String? = player.subtitle.toJson()

    @JavascriptInterface
    fun getThumbnail(time: Double): String {
        // getThumbnail may return null, in which case run is skipped and null is serialized.
        val thumbnail = player.getThumbnail(time)?.run {
            val scheme = uri.scheme
            // Thumbnails whose URI is not a local file are serialized unchanged; return@run makes
            // this the result of the run block.
            if (!CueConverter.isScheme(scheme, "file")) {
                return@run this
            }

            // Line breaks in local file URIs would break the UI's JSON handling
            val uriString = uri.toString().replace("\n", "%0A")

            ThumbnailVttWriter.withSpriteUrl(this, Uri.parse(uriString))
        }

        return thumbnail.toJson()
    }

    @JavascriptInterface
    fun getTimeShift(): Double = player.timeShift

    @JavascriptInterface
    fun getVideoBufferLength(): Double = player.videoBufferLength

    @JavascriptInterface
    fun getVideoQuality(): String? = player.videoQuality.toJson()

    @JavascriptInterface
    fun getViewingDirection(): String? = player.vr.viewingDirection.toJson()

    /**
     * This reads the same VR interval that setViewingDirectionChangeEventInterval writes.
     */
    @JavascriptInterface
    fun getViewingDirectionChangeEventInterval(): Double = player.vr.viewingDirectionChangeEventInterval

    @JavascriptInterface
    fun getViewingDirectionChangeThreshold(): Double = player.vr.viewingDirectionChangeThreshold

    @JavascriptInterface
    fun getVolume(): Int = player.volume

    @JavascriptInterface
    fun isCastAvailable(): Boolean = cast.isCastAvailable

    @JavascriptInterface
    fun isCasting(): Boolean = cast.isCasting

    @JavascriptInterface
    fun isFullscreen(): Boolean = userInterface.isFullscreen

    @JavascriptInterface
    fun isGyroscopeEnabled(): Boolean = player.vr.isGyroscopeEnabled

    @JavascriptInterface
    fun isLive(): Boolean = player.isLive

    @JavascriptInterface
    fun isMuted(): Boolean = player.isMuted

    @JavascriptInterface
    fun isPaused(): Boolean = player.isPaused

    @JavascriptInterface
    fun isPictureInPicture(): Boolean = userInterface.isPictureInPicture

    @JavascriptInterface
    fun isPictureInPictureAvailable(): Boolean = userInterface.isPictureInPictureAvailable

    @JavascriptInterface
    fun isPlaying(): Boolean = player.isPlaying

    @JavascriptInterface
    fun isStalled(): Boolean = player.isStalled

    /**
     * The page sends the vector as a JSON string, and it is decoded into Vector3 before it reaches
     * the VR API. What happens to a null or malformed string depends on JsonConverter.
     */
    @JavascriptInterface
    fun moveViewingDirection(directionString: String?) {
        val direction = JsonConverter.getInstance().fromJson(directionString, Vector3::class.java)
        player.vr.moveViewingDirection(direction)
    }

    @JavascriptInterface
    fun mute() {
        player.mute()
    }

    @JavascriptInterface
    fun pause() {
        player.pause()
    }

    @JavascriptInterface
    fun play() {
        player.play()
    }

    /**
     * The time from the page is passed to player.seek unchanged, while timeShift below passes an
     * offset to a separate call.
     */
    @JavascriptInterface
    fun seek(time: Double) {
        player.seek(time)
    }

    @JavascriptInterface
    fun setAudio(trackId: String?) {
        player.setAudio(trackId)
    }

    @JavascriptInterface
    fun setAudioQuality(qualityID: String?) {
        player.setAudioQuality(qualityID)
    }

    @JavascriptInterface
    fun setPlaybackSpeed(speed: Float) {
        player.playbackSpeed = speed
    }

    @JavascriptInterface
    fun setSubtitle(trackId: String?) {
        player.setSubtitle(trackId)
    }

    /**
     * This implements PlayerUIListener. The head and bottom sizes reported by the page are handed
     * to the injected listener.
     */
    @JavascriptInterface
    override fun setUiSizes(head: Double, bottom: Double) = playerUIListener.setUiSizes(head, bottom)

    @JavascriptInterface
    fun setVideoQuality(videoQualityID: String?) {
        player.setVideoQuality(videoQualityID)
    }

    /**
     * The JSON string is decoded into ViewingDirection and assigned as a whole, so it replaces the
     * current direction rather than moving it the way moveViewingDirection does.
     */
    @JavascriptInterface
    fun setViewingDirection(viewingDirectionString: String?) {
        val viewingDirection = JsonConverter.getInstance().fromJson(viewingDirectionString,
                ViewingDirection::class.java)
        player.vr.viewingDirection = viewingDirection
    }

    @JavascriptInterface
    fun setViewingDirectionChangeEventInterval(interval: Double) {
        player.vr.viewingDirectionChangeEventInterval = interval
    }

    /**
     * This writes the same threshold that getViewingDirectionChangeThreshold returns.
     */
    @JavascriptInterface
    fun setViewingDirectionChangeThreshold(threshold: Double) {
        player.vr.viewingDirectionChangeThreshold = threshold
    }

    @JavascriptInterface
    fun setVolume(volume: Int) {
        player.volume = volume
    }

    @JavascriptInterface
    fun timeShift(offset: Double) {
        player.timeShift(offset)
    }

    /**
     * The page's ready signal is passed on to the injected listener, which owns what happens once
     * the UI is ready.
     */
    @JavascriptInterface
    override fun uiReady() = playerUIListener.uiReady()

    @JavascriptInterface
    fun unmute() {
        player.unmute()
    }
}
