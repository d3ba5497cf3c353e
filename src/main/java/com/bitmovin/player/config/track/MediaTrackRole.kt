package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable

/**
 * Role of a [Track]
 * @param schemeIdUri: String Unambiguous identifier of the scheme
 * @param value: String? Describes the role of track
 * @param id: String? Identifier
 */
data class MediaTrackRole(val schemeIdUri: String, val value: String? = null, val id: String? = null) : Parcelable {
    /**
     * A null schemeIdUri read from the parcel becomes an empty string, since the property is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reading order in the parcel constructor: schemeIdUri, value,
     * id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schemeIdUri)
        parcel.writeString(value)
        parcel.writeString(id)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MediaTrackRole> {
            override fun createFromParcel(parcel: Parcel): MediaTrackRole {
                return MediaTrackRole(parcel)
            }

            override fun newArray(size: Int): Array<MediaTrackRole?> {
                return arrayOfNulls(size)
            }
        }
    }
}
