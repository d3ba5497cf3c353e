/*
 * Data class that pairs a nullable survey uri with a nullable type.
 */
package com.bitmovin.player.model.advertising

data class AdSurvey(
    val uri: String?,
    val type: String?
)
