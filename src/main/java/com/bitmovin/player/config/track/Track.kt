/*
 * Holds the fields shared by every track type and parcels them. Subclasses call the Track parcel
 * constructor first and then read their own fields, and call writeToParcel here before writing
 * theirs, so both sides stay in step.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

abstract class Track(val url: String?,
                     val type: TrackType?,
                     val label: String? = null,
                     val id: String? = UUID.randomUUID().toString(),
                     val isDefault: Boolean = false,
                     val roles: List<MediaTrackRole> = emptyList()) : Parcelable {
    fun getDefault(): Boolean = isDefault

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable<TrackType>(TrackType::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        // roles are written as a typed list, read them back the same way
        ArrayList<MediaTrackRole>().apply { parcel.readTypedList(this, MediaTrackRole.CREATOR) }.toList()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the parcel constructor exactly: url, type,
     * label, id, the default flag as one byte, then roles. Any mismatch shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeParcelable(type, flags)
        parcel.writeString(label)
        parcel.writeString(id)
        parcel.writeByte(if (isDefault) 1 else 0)
        parcel.writeTypedList(roles)
    }
}
