/*
 * Defines a thumbnail track with no fields of its own, so it is parceled entirely by the inherited
 * Track writeToParcel and the Track parcel constructor. The CREATOR below rebuilds instances
 * through the private parcel constructor.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.ThumbnailTrackAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.UUID

/**
 * Represents a thumbnail track that may be added to media and rendered by the player.
 */
@JsonAdapter(ThumbnailTrackAdapter::class)
open class ThumbnailTrack : Track {
    private constructor(parcel: Parcel) : super(parcel)

    /**
     * Uses Track's defaults for label, id and isDefault, so each instance gets a freshly generated
     * random UUID as its id.
     */
    constructor(url: String) : super(url, TrackType.THUMBNAIL)

    constructor(url: String?,
                label: String? = null,
                id: String? = UUID.randomUUID().toString(),
                isDefault: Boolean = false)
        : super(url, TrackType.THUMBNAIL, label, id, isDefault)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ThumbnailTrack> {
            override fun createFromParcel(parcel: Parcel): ThumbnailTrack? {
                return ThumbnailTrack(parcel)
            }

            override fun newArray(size: Int): Array<ThumbnailTrack?> {
                return arrayOfNulls(size)
            }
        }
    }
}
