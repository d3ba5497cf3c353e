/*
 * Data class of a nullable price value, model and currency.
 */
package com.bitmovin.player.model.advertising

data class AdPricing(
        val value: Double?,
        val model: String?,
        val currency: String?
)
