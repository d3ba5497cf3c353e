/*
 * Holds offline tweak flags, currently a single one, that can be written to a Parcel and restored
 * from it.
 */
package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration

class OfflineTweaksConfiguration(
    /**
     * A flag indicating whether the player should automatically handle DRM licenses. Default is true.
     */
    val shouldAutomaticallyHandleDrmLicenses: Boolean = true,
) : Configuration() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as one int, with true as 1 and false as 0. createFromParcel reads
        // any nonzero int back as true.
        parcel.writeInt(if (shouldAutomaticallyHandleDrmLicenses) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OfflineTweaksConfiguration> {
        override fun createFromParcel(parcel: Parcel): OfflineTweaksConfiguration {
            return OfflineTweaksConfiguration(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<OfflineTweaksConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
