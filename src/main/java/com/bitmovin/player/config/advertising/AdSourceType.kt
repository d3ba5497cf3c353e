/*
 * Lets ad source kinds be parceled, and maps each constant to the lowercase name Gson reads and
 * writes.
 */
package com.bitmovin.player.config.advertising

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class AdSourceType : Parcelable {
    @SerializedName("ima")
    IMA,
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("progressive")
    PROGRESSIVE;
}
