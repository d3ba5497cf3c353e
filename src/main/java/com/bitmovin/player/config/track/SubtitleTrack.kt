package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.subtitle.TrackOwnerController
import com.bitmovin.player.json.SubtitleTrackAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Represents a subtitle track that may be added to media and rendered by the player.
 * Both [SubtitleTrack] and [ThumbnailTrack] are based on the same super-class, [Track], which
 * gives each track
 *
 * 1. an ID
 * 2. a default attribute
 * 3. optional label
 *
 * @property controller: SubtitleTrackController A controller for controlling subtitle specific
 * behaviors.
 * @property language: String? An optional language tag of this subtitle track.
 * @property mimeType: String? An optional MIME type of this subtitle track.
 * @property isForced: Boolean An attribute controlling subtitle forcing behavior.
 */
@JsonAdapter(SubtitleTrackAdapter::class)
open class SubtitleTrack : Track {

    /**
     * Controller for this [SubtitleTrack] to control advanced subtitle features.
     */
    val controller: SubtitleTrackController = TrackOwnerController()

    @SerializedName("lang")
    val language: String?

    /**
     * MIME type of the subtitle file.
     */
    val mimeType: String?

    val isForced: Boolean

    /**
     * Fields follow the Track fields in the parcel, in the order writeToParcel writes them:
     * language, mimeType, then the isForced byte. The controller is not parcelled, so a restored
     * track gets a new one.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        language = parcel.readString()
        mimeType = parcel.readString()
        // Any nonzero byte reads as forced, matching the 1 or 0 written in writeToParcel.
        isForced = parcel.readByte() != 0.toByte()
    }

    /**
     * Create a Subtitle Track with an automatic, one-time generated ID, not set as `default`.
     */
    constructor(url: String?)
            : this(url, null, null, UUID.randomUUID().toString(), false, null, false)

    /**
     * Passing a null id here keeps it null; the random UUID default only applies when id is
     * omitted in the seven-argument or full constructor.
     */
    constructor(url: String?,
                mimeType: String?,
                label: String?,
                id: String?,
                isDefault: Boolean,
                language: String?)
            : this(url, mimeType, label, id, isDefault, language, false)

    /**
     * Create a Subtitle Track, while opting to define the `default` value.
     *
     * @param mimeType: String? The mime-type of the subtitle track.
     * @param label: String? A label to surface in the UI as representative of this subtitle track.
     * @param id: String? The identifier (for later indexing).
     * @param isDefault: Boolean Whether this is a default subtitle track.
     * @param language: String? The language tag of this subtitle track.
     * @param isForced: Boolean Whether this subtitle track is forced.
     */
    constructor(url: String?,
                mimeType: String?,
                label: String?,
                id: String? = UUID.randomUUID().toString(),
                isDefault: Boolean,
                language: String?,
                isForced: Boolean)
            : this(url, mimeType, label, id, isDefault, language, isForced, listOf())

    /**
     * Every other public constructor delegates here, so this is the single place the base is built
     * with TrackType.TEXT.
     */
    constructor(url: String?,
                mimeType: String? = null,
                label: String? = null,
                id: String? = UUID.randomUUID().toString(),
                isDefault: Boolean = false,
                language: String? = null,
                isForced: Boolean = false,
                roles: List<MediaTrackRole> = emptyList()) : super(url, TrackType.TEXT, label, id, isDefault, roles) {
        this.language = language
        this.mimeType = mimeType
        this.isForced = isForced
    }

    /**
     * Same arity prefix as the six-argument overload but without mimeType; it is always null and
     * isForced always false.
     */
    constructor(url: String?,
                label: String?,
                id: String?,
                isDefault: Boolean,
                language: String?)
            : this(url, null, label, id, isDefault, language, false)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(language)
        parcel.writeString(mimeType)
        // Booleans are stored as a single byte, 1 for true and 0 for false.
        parcel.writeByte(if (isForced) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<SubtitleTrack> {
            override fun createFromParcel(parcel: Parcel): SubtitleTrack? {
                return SubtitleTrack(parcel)
            }

            override fun newArray(size: Int): Array<SubtitleTrack?> {
                return arrayOfNulls(size)
            }
        }
    }
}
