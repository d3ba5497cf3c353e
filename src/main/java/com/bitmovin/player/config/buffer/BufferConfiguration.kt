/*
 * Holds startup and restart thresholds plus an optional nested media-type setting, and parcels
 * only that nested setting.
 */
package com.bitmovin.player.config.buffer

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.Configuration

class BufferConfiguration() : Configuration() {

    var startupThreshold: Double = 2.5
    var restartThreshold: Double = 5.0
    var audioAndVideo: BufferMediaTypeConfiguration? = null

    /**
     * Reads back exactly what writeToParcel wrote: the nullable nested setting, loaded with its
     * own class's loader.
     */
    constructor(parcel: Parcel) : this() {
        audioAndVideo = parcel.readParcelable(BufferMediaTypeConfiguration::class.java.classLoader)
    }

    override fun describeContents() = 0

    /**
     * This write order must match the parcel constructor, which reads this single value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(audioAndVideo, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BufferConfiguration> =
            object : Parcelable.Creator<BufferConfiguration> {
                override fun createFromParcel(parcel: Parcel) = BufferConfiguration(parcel)
                override fun newArray(size: Int) = arrayOfNulls<BufferConfiguration>(size)
            }
    }
}
