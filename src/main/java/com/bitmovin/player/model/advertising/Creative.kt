/*
 * Data class of a nullable id, adId and UniversalAdId.
 */
package com.bitmovin.player.model.advertising

data class Creative(
    val id: String?,
    val adId: String?,
    val universalAdId: UniversalAdId?
)
