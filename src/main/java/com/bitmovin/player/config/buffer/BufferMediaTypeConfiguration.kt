/*
 * Holds one nullable forward duration, 50.0 by default, and parcels it as a tagged value so that
 * null survives.
 */
package com.bitmovin.player.config.buffer

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.Configuration

class BufferMediaTypeConfiguration() : Configuration() {
    var forwardDuration: Double? = 50.0

    constructor(parcel: Parcel) : this() {
        // readValue gives back a boxed Double or null, and the safe cast turns any other type into
        // null instead of throwing.
        forwardDuration = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun describeContents() = 0
    /**
     * This must stay in step with the parcel constructor, which reads one value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(forwardDuration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BufferMediaTypeConfiguration> =
            object : Parcelable.Creator<BufferMediaTypeConfiguration> {
                override fun createFromParcel(parcel: Parcel): BufferMediaTypeConfiguration =
                    BufferMediaTypeConfiguration(parcel)

                override fun newArray(size: Int) = arrayOfNulls<BufferMediaTypeConfiguration>(size)
            }
    }
}
