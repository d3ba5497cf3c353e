package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.AudioTrackAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Represents an audio track that may be added to media and rendered by the player.
 * @property id: String? An ID identifying this Audio Track.
 * @param language: String? The language tag of this audio track.
 */
@JsonAdapter(AudioTrackAdapter::class)
open class AudioTrack : Track {

        @SerializedName("lang")
        val language: String?

        private constructor(parcel: Parcel) : super(parcel) {
            // Reads after the base fields, in the same order writeToParcel writes them; the base
            // constructor must consume exactly what Track.writeToParcel wrote.
            language = parcel.readString()
        }

        /**
         * Generates Java overloads for the defaults, so a Java caller omitting id still gets a
         * fresh random UUID per instance.
         */
        @JvmOverloads
        constructor(url: String?,
                    label: String? = null,
                    id: String? = UUID.randomUUID().toString(),
                    isDefault: Boolean = false,
                    language: String? = null,
                    roles: List<MediaTrackRole> = emptyList())
            : super(url, TrackType.AUDIO, label, id, isDefault, roles) {
            this.language = language
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            // Written after the base fields so that the parcel constructor can read it back in
            // this order.
            parcel.writeString(language)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<AudioTrack> {
                override fun createFromParcel(parcel: Parcel): AudioTrack? {
                    return AudioTrack(parcel)
                }

                override fun newArray(size: Int): Array<AudioTrack?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
