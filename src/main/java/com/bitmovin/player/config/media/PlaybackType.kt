package com.bitmovin.player.config.media

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * How the source items of a [SourceConfiguration] are played.
 */
@Parcelize
enum class PlaybackType : Parcelable {
    /**
     * The source items are played one after another.
     */
    SEQUENTIAL;
}
