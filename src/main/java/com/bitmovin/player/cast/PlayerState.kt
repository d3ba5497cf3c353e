/*
 * Holds one immutable snapshot of a cast player's state as Gson reads it from JSON. Each
 * @SerializedName maps a getter-style JSON key, such as getVolume, to a plain Kotlin property.
 * Fields without an annotation use their own names as keys. Since every parameter has a default,
 * Kotlin also emits a no-argument constructor, so keys missing from the JSON keep the defaults
 * shown.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.google.gson.annotations.SerializedName

data class PlayerState @JvmOverloads constructor(
    val isReady: Boolean = false,
    val isPlaying: Boolean = false,
    val hasEnded: Boolean = false,
    val isMuted: Boolean = false,
    val isStalled: Boolean = false,
    val isLive: Boolean = false,
    @SerializedName("getVolume") val volume: Int = 0,
    @SerializedName("getCurrentTime") val currentTime: Double = 0.0,
    @SerializedName("getDuration") val duration: Double = 0.0,
    @SerializedName("getVersion") val version: String = "",
    @SerializedName("getDroppedFrames") val droppedFrames: Int = 0,
    @SerializedName("getDroppedBufferLength") val droppedBufferLength: Double = 0.0,

    @SerializedName("getAudioBufferLength") val audioBufferLength: Double = 0.0,
    @SerializedName("getVideoBufferLength") val videoBufferLength: Double = 0.0,
    @SerializedName("getTotalStalledTime") val totalStalledTime: Double = 0.0,
    @SerializedName("getMaxTimeShift") val maxTimeShift: Double = 0.0,
    @SerializedName("getTimeShift") val timeShift: Double = 0.0,
    @SerializedName("getDownloadedVideoData") val downloadedVideoData: VideoQuality? = null,
    @SerializedName("getDownloadedAudioData") val downloadedAudioData: AudioQuality? = null,
    @SerializedName("getPlaybackVideoData") val playbackVideoData: VideoQuality? = null,
    @SerializedName("getPlaybackAudioData") val playbackAudioData: AudioQuality? = null,
    @SerializedName("getSubtitle") val subtitle: SubtitleTrack?  = null,
    @SerializedName("getAudio") val audio: AudioTrack? = null
) {
    // The JVM getter for the hasEnded property is getHasEnded, so this function gives Java callers
    // a hasEnded() method too.
    fun hasEnded(): Boolean = hasEnded
}
