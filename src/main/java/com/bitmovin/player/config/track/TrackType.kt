package com.bitmovin.player.config.track

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The kind of media a [Track] carries; Parcelable so a track can travel inside a Parcel.
 */
@Parcelize
enum class TrackType : Parcelable {
    AUDIO,
    TEXT,
    THUMBNAIL;
}
