package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable

/**
 * Object to define options of the source to load
 */
data class SourceOptions(
    /**
     * Defines if the content should start at the main source's start position or an optional offset.
     *
     * Defaults to 0.
     */
    var startOffset: Double = 0.0,

    /**
     * Defines which timeline will be used as a reference for [startOffset].
     *
     * Defaults to null.
     */
    var startOffsetTimelineReference: TimelineReferencePoint? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Layout is the double offset, then an int flag (1 present, 0 absent), then the enum name only
     * when the flag is 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(startOffset)

        if (startOffsetTimelineReference != null) {
            parcel.writeInt(1)
            parcel.writeString(startOffsetTimelineReference?.name)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceOptions> = Creator()
    }

    class Creator : Parcelable.Creator<SourceOptions> {
        override fun createFromParcel(parcel: Parcel): SourceOptions {
            return SourceOptions(
                parcel.readDouble(),
                if (parcel.readInt() != 0) {
                    // The enum is restored by name, so renaming a TimelineReferencePoint constant
                    // breaks parcels written with the old name.
                    TimelineReferencePoint.valueOf(parcel.readString()!!)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<SourceOptions?> {
            return arrayOfNulls(size)
        }
    }
}
