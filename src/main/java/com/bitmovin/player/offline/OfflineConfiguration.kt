package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.android.exoplayer2.scheduler.Requirements

/**
 *  Configuration object for downloadService behaviour.
 */
class OfflineConfiguration(
        /**
         *  Maximum number of downloads that can be active at the same time.
         */
        var maxSimultaneousDownloads: Int = 3,

        /**
         * Maximum number of segments that can be downloaded at the same time
         * for a single download.
         */
        var maxSimultaneousSegmentDownloads: Int = 3,

        /**
         *  Device requirements that are needed for download to be continued.
         *
         *  @see Requirements
         */
        var requirements: Requirements = BitmovinDownloadService.DEFAULT_REQUIREMENTS,
        val tweaksConfiguration: OfflineTweaksConfiguration = OfflineTweaksConfiguration()
) : Configuration() {

    /**
     * Fields are written in a fixed order that createFromParcel reads back one for one; adding,
     * removing or reordering a field here must be mirrored there or every later value is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxSimultaneousDownloads)
        parcel.writeInt(maxSimultaneousSegmentDownloads)
        // Only the requirements bitmask int is written, which Requirements.CREATOR reads back as
        // the next field.
        parcel.writeInt(requirements.requirements)
        // The tweaks object is nested last, so its own fields follow the three ints in the parcel.
        tweaksConfiguration.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<OfflineConfiguration> {
        override fun createFromParcel(parcel: Parcel): OfflineConfiguration {
            // Argument order matches the write order: two ints, then requirements, then tweaks.
            return OfflineConfiguration(
                parcel.readInt(),
                parcel.readInt(),
                Requirements.CREATOR.createFromParcel(parcel),
                OfflineTweaksConfiguration.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OfflineConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
