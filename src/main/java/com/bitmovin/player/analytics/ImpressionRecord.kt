/*
 * Carries one analytics impression for Gson serialization; isStoredImpression is marked transient,
 * so Gson leaves it out of the JSON.
 */
package com.bitmovin.player.analytics

import com.google.gson.annotations.SerializedName

internal class ImpressionRecord(
    @SerializedName("version")
    val version: String,

    @SerializedName("domain")
    val domain: String,

    @SerializedName("key")
    val key: String,

    @SerializedName("timestamp")
    val utcTimestamp: Long?,

    @SerializedName("platform")
    val platform: String,

    @Transient
    val isStoredImpression: Boolean
) {
    /**
     * Written as type in every record and never settable by callers.
     */
    @SerializedName("type")
    private val type = "android"
}
