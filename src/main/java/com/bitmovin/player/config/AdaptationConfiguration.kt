/*
 * Holds the adaptive-playback settings (startup bitrate, the ceiling on selectable video bitrate,
 * whether rebuffering is allowed, and preloading) and carries them through JSON and an Android
 * Parcel. The JSON key for isAllowRebuffering is "allowRebuffering". writeToParcel and Creator
 * form a matched pair: four ints are written and then read back in the same order. The companion
 * exposes the defaults and the CREATOR that Android uses to rebuild the object.
 */
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.adaptation.VideoAdaptation

import com.google.gson.annotations.SerializedName

/**
 * Every constructor argument has a default, so AdaptationConfiguration() yields -1, Int.MAX_VALUE,
 * true and true.
 */
class AdaptationConfiguration(
    startupBitrate: Int = -1,
    maxSelectableVideoBitrate: Int = DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE,
    isAllowRebuffering: Boolean = true,
    preload: Boolean = DEFAULT_PRELOAD
) : Configuration() {
    /**
     * The start-up bitrate which shall be used. The default value is `-1`
     */
    var startupBitrate: Int

    /**
     * The maximum selectable video bitrate. It defaults to [Integer.MAX_VALUE]
     */
    var maxSelectableVideoBitrate: Int

    /**
     * Whether rebuffering is allowed. The default behaviour is `true`
     */
    @SerializedName("allowRebuffering")
    var isAllowRebuffering: Boolean

    /**
     * Whether the player preloads. The default behaviour is `true`
     */
    var preload: Boolean

    /**
     * Absent from the Parcel layout, so an instance rebuilt by Creator always has videoAdaptation
     * null.
     */
    var videoAdaptation: VideoAdaptation? = null

    init {
        // -1
        this.startupBitrate = startupBitrate
        // Integer.MAX_VALUE
        this.maxSelectableVideoBitrate = maxSelectableVideoBitrate
        // true
        this.isAllowRebuffering = isAllowRebuffering
        // true
        this.preload = preload
    }

    /**
     * Booleans go out as ints, 1 for true and 0 for false. Creator reads the values back
     * positionally, so adding or reordering a write means changing Creator to match.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startupBitrate)
        parcel.writeInt(maxSelectableVideoBitrate)
        parcel.writeInt(if (isAllowRebuffering) 1 else 0)
        parcel.writeInt(if (preload) 1 else 0)
    }

    class Creator : Parcelable.Creator<AdaptationConfiguration> {
        override fun createFromParcel(parcel: Parcel): AdaptationConfiguration {
            // The arguments are evaluated left to right, which matches the write order. `!= 0`
            // turns the stored flags back into Booleans, so writes of -1, 5000000, 1, 0 restore
            // startupBitrate -1, max 5000000, rebuffering true and preload false.
            return AdaptationConfiguration(
                parcel.readInt(),
                parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AdaptationConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Default maximum playable video bitrate
         * It is used as default [maxSelectableVideoBitrate] value
         */
        @JvmStatic
        val DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE = Int.MAX_VALUE

        /**
         * Used as the constructor default for preload.
         */
        @JvmStatic
        val DEFAULT_PRELOAD = true

        /**
         * Used to restore an instance from a [Parcel]
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdaptationConfiguration> = Creator()
    }
}
